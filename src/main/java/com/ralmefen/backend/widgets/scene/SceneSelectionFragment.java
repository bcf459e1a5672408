/*
 * Lets the user pick a scene for a home-screen widget on the controller chosen in the hosting
 * WidgetConfigActivity. onCreateView binds the views with the progress bar showing, then either
 * shows the rodo refusal text or starts SceneWidgetLoader. The loader's success callback fills the
 * list through SceneAdapter, and its failure callback shows an error text. Tapping a row hands the
 * scene and its icon name to WidgetSceneConfigurationActivity, so the fragment must be hosted by
 * that activity or the cast fails. The scenes and iconMap fields are replaced only in showScenes.
 */
package com.ralmefen.backend.widgets.scene;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.WidgetConfigActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectionFragment extends Fragment {

    private TextView emptyText;
    private ProgressBar progressBar;
    private AdapterView<ListAdapter> sceneListView;
    private int selectedIndex = 0;
    private SparseArray<SceneIcon> iconMap;
    private List<Scene2> scenes = new ArrayList<Scene2>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_item_select_fragment, container, false);

        bindViews(view);

        loadScenes();

        readSelectedIndex();

        return view;
    }

    private void bindViews(View view) {
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.listProgress);
        // Starts in the loading state, with the progress bar visible and the empty text hidden
        // until a result or a refusal arrives.
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        sceneListView = (ListView) view.findViewById(R.id.widgetObjectSelectionList);
    }

    private void loadScenes() {
        // Without widget rodo acceptance no download is attempted, and the list stays empty with
        // the refusal text shown.
        if (!ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setText(getResources().getString(R.string.rodo_widget_fail_text));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            downloadScenes((scenes, icons) -> onScenesLoaded(scenes, icons), () -> onScenesError());
        }
    }


    private void onScenesLoaded(List<Scene2> scenes, SparseArray<SceneIcon> icons) {
        // The download answers later, possibly after the fragment was detached; in that case its
        // views are no longer shown, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        BaseApplication.logCustom("WIDGETS", "scenes: " + scenes.size() + '\u0020' + " icons: " + icons.size());
        progressBar.setVisibility(View.INVISIBLE);
        // An empty result shows the no-scenes text instead of an empty list.
        if (scenes.size() > 0)
            showScenes(scenes, icons);
        else
            showNoScenes();
    }


    private void onScenesError() {
        // Checks isVisible rather than isAdded, so an error that arrives while the fragment is
        // hidden or detached is dropped.
        if (isVisible()) {
            BaseApplication.logCustom("WIDGETS", "getScenes on error");
            emptyText.setText(getResources().getString(R.string.app_widget_scenes_download_problem));
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void readSelectedIndex() {
        selectedIndex = ((WidgetConfigActivity) getActivity()).getWidgetId();
    }

    private void downloadScenes(ScenesDownloadListener onDownload, ErrorListener onError) {
        SceneWidgetLoader sceneWidgetLoader = new SceneWidgetLoader();
        sceneWidgetLoader.load(getHcSystem(), HcCommunicationManager.getInstance(), onDownload, onError);
    }

    private void showScenes(List<Scene2> loadedScenes, SparseArray<SceneIcon> icons) {

        iconMap = icons;
        scenes = loadedScenes;

        SceneAdapter adapter = new SceneAdapter(R.layout.widget_list_item, scenes, icons, getHcSystem().getHcSerial());
        sceneListView.setAdapter(adapter);
        // The click listener is installed only here, after scenes and iconMap are set, so clicks
        // reach getIconName only once iconMap holds the loaded icons.
        sceneListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Scene2 scene = scenes.get(position);

            ((WidgetSceneConfigurationActivity) getActivity()).onSceneChosen(scene, getIconName(scene));
        }
    };

    protected void showNoScenes() {
        emptyText.setText(R.string.app_widget_no_scenes);
        emptyText.setVisibility(View.VISIBLE);
    }

    private HcSystem getHcSystem() {
        return ((WidgetConfigActivity) getActivity()).getHcSystem();
    }

    /**
     * An icon id with no entry in the map yields an empty name, and that empty name is what gets
     * stored with the new widget.
     */
    protected String getIconName(Scene2 scene) {
        SceneIcon icon = iconMap.get(scene.getIconId());
        BaseApplication.logCustom("WIDGETS","icon: " + icon);
        return icon == null ? "" : icon.getName();
    }


}
