/*
 * Lets the user choose which scenes are sent to the watch. After the activity is created, the
 * scenes are prepared from the panel list and the list adapter is preselected with the ids cached
 * for the current system. Save writes the chosen scenes to SceneCache and sends the cached list
 * through WearMessenger, then returns to settings. With no scenes, the empty text replaces the
 * list.
 */
package com.ralmefen.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.cache.SceneCache;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.widgets.scene.SceneWidgetLoader;
import com.ralmefen.customViews.topbar.HiddenMode;
import com.ralmefen.wear.SceneSelectionAdapter;
import com.ralmefen.wear.WearMessenger;

import java.util.List;

public class WearScenesSelectionFragment extends BaseFragment {
    private SceneSelectionAdapter adapter;
    private View contentView;
    /**
     * The same cache supplies the preselected ids and stores the new selection, keyed by the
     * current system's serialized name.
     */
    private SceneCache sceneCache = new SceneCache();
    private List<Scene2> scenes;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Without an adapter, when there were no scenes, nothing is saved or sent, but the
            // screen still returns to settings.
            if(adapter != null) {
                saveSelection(adapter.getSelectedScenes());

                WearMessenger messenger = com.ralmefen.wear.WearMessenger.getInstance(getApp());
                // The list is read back from the cache after saving, so the watch receives what
                // was just stored.
                messenger.sendScenes(sceneCache.getScenesList(ConnectionManager.getCurrentSystem().getSerializedName()));
            }

            getDebugActivity().onSettingsReturned();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wear_scenes_selection_fragment, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scenes are loaded here rather than in onCreateView, once the activity exists;
        // contentView has been inflated by this point.
        loadScenes();
    }

    private void loadScenes() {
        scenes = new SceneWidgetLoader().prepareScenes(com.ralmefen.backend.HomeCenterState.getInstance().getPanelList());

        bindSaveButton();

        showScenesList();
    }

    private void bindSaveButton() {
        Button saveButton = (Button) contentView.findViewById(R.id.save);
        saveButton.setOnClickListener(saveClickListener);
    }

    private void showScenesList() {
        TextView text = (TextView) contentView.findViewById(android.R.id.empty);
        ListView list = (ListView) contentView.findViewById(R.id.widgetObjectSelectionList);

        if(scenes.size() > 0) {
            setupAdapter(list);
        } else {
            showEmptyState(text, list);
        }
    }

    private void setupAdapter(ListView list) {
        SparseArray<SceneIcon> sceneIcons = com.ralmefen.backend.HomeCenterState.getInstance().getCategoryIcons();
        // The adapter receives the icons, the current serial and the cached scene ids, which mark
        // the previous selection.
        adapter = new SceneSelectionAdapter(R.layout.wear_list_item, scenes, sceneIcons, ConnectionManager.getCurrentSystem().getHcSerial(), sceneCache.getSceneIds(ConnectionManager.getCurrentSystem().getSerializedName()));
        list.setAdapter(adapter);
    }

    private void showEmptyState(TextView text, ListView list) {
        text.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top bar is hidden while this screen is showing.
        getDebugActivity().getTopBar().setMode(new HiddenMode(getDebugActivity().getTopBar()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void saveSelection(List<Scene2> selected) {
        // Saves the chosen scenes under the current system along with the category icons.
        sceneCache.saveScenes(ConnectionManager.getCurrentSystem().getSerializedName(), selected, com.ralmefen.backend.HomeCenterState.getInstance().getCategoryIcons());
    }

    @Override
    public String getScreenName() {
        return "Select Watch scenes";
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.wear_scenes_selection_title;
    }
}
