/*
 * Extends SceneAdapter so each scene row carries a toggle bound to a list of selected scene ids. A
 * click on the row or on its toggle flips that scene's id in selectedIds and calls
 * notifyDataSetChanged, so rows are redrawn and getView sets each toggle again from the list.
 * getSelectedScenes turns the ids back into Scene2 objects for saving.
 */
package com.ralmefen.wear;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.widgets.scene.SceneAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectionAdapter extends SceneAdapter {

    private List<Integer> selectedIds = new ArrayList<>();

    public SceneSelectionAdapter(int layoutResId, List<Scene2> scenes,
                           SparseArray<SceneIcon> sceneIcons, String HCSerial,
                           List<Integer> selectedIds) {
        super(layoutResId, scenes, sceneIcons, HCSerial);
        // Copies the given ids, so toggling does not change the caller's list.
        this.selectedIds.addAll(selectedIds);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final Scene2 scene = scenes.get(position);
        // The cast needs the row's tag to be a SceneViewHolder, as createView sets it.
        SceneViewHolder holder = (SceneViewHolder)view.getTag();
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.logCustom("MSG MOBILE", "click from getview: " + position);
                toggleScene(scene.getSceneId());
            }
        };



        // Set on every bind because a recycled row would otherwise keep the checked state of the
        // scene it showed before.
        holder.toggle.setCheckedFromCode(getSelectedIds().contains(scene.getSceneId()));
        holder.toggle.setOnClickListener(listener);
        view.setOnClickListener(listener);
        return view;
    }

    public void toggleScene(Integer id) {
        if (selectedIds.contains(id)) {
            deselectScene(id);
        } else {
            selectScene(id);
        }
    }

    public List<Integer> getSelectedIds() {
        // The live list is returned; changing it directly skips notifyDataSetChanged, so rows stay
        // stale until the next redraw.
        return selectedIds;
    }

    private void deselectScene(Integer id) {
            // The Integer argument selects List.remove(Object), which removes the first element
            // equal to id rather than the element at an index.
            selectedIds.remove(id);
        notifyDataSetChanged();
    }

    private void selectScene(Integer id) {
            // toggleScene adds an id only when it is absent, so toggling creates no duplicates;
            // ids passed to the constructor are not checked.
            selectedIds.add(id);
        notifyDataSetChanged();
    }

    @Override
    protected View createView(ViewGroup parent) {
        BaseApplication.logCustom("MSG MOBILE", "create view");
        SceneViewHolder viewHolder = new SceneViewHolder();
        View view;
        view = inflater.inflate(layoutId, parent, false);
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.itemImg);
        viewHolder.toggle = (ToggleButtonUiChangable) view.findViewById(R.id.wearToggleButton);
        view.setTag(viewHolder);
        return view;
    }

    public List<Scene2> getSelectedScenes() {
        BaseApplication.logCustom("MSG MOBILE", "getSelected scenes to save");
        List<Scene2> selectedScenes = new ArrayList<>();
        // The result follows the order of scenes, not the order of selection, and ids with no
        // matching scene are left out.
        for (Scene2 scene : scenes) {
            if (selectedIds.contains(scene.getSceneId())) {
                selectedScenes.add(scene);
                BaseApplication.logCustom("MSG MOBILE", scene.getName());
            }
        }
        BaseApplication.logCustom("MSG MOBILE", "getSelected END");
        return selectedScenes;
    }

    public class SceneViewHolder extends SceneAdapter.ViewHolder {
        public ToggleButtonUiChangable toggle;

    }
}
