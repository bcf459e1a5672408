package com.ralmefen.wear.scenes;

import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.wear.SceneItem;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wear.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's scene list: icon and name of each scene. Each row's view carries its scene id as
 * its tag, which ScenesListActivity.onClick reads.
 */
public class ScenesAdapter extends WearableListView.Adapter {
    private final LayoutInflater inflater;
    private final List<SceneItem> scenes = new ArrayList<>();
    private final ImageLoader imageLoader;
    private String hcSystemSerializedName;

    public ScenesAdapter(LayoutInflater inflater, List<SceneItem> scenes, ImageLoader imageLoader,
                         String hcSystemSerializedName) {
        this.inflater = inflater;
        if (scenes != null) {
            this.scenes.addAll(scenes);
        }
        this.imageLoader = imageLoader;
        this.hcSystemSerializedName = hcSystemSerializedName;
    }

    /**
     * Shows a newly received list.
     */
    public void update(ScenesList scenesList) {
        scenes.clear();
        if (scenesList.getScenes() != null) {
            scenes.addAll(scenesList.getScenes());
        }
        hcSystemSerializedName = scenesList.getHcSystemSerializedName();
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows, e.g. after new icons have arrived.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WearableListView.ViewHolder(inflater.inflate(R.layout.scene_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        SceneItem scene = scenes.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(scene.getSceneName());
        imageLoader.loadInto((ImageView) holder.itemView.findViewById(R.id.image), hcSystemSerializedName,
                scene.getIconName());
        holder.itemView.setTag(scene.getId());
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }
}
