/*
 * Binds scenes into list rows that show each scene's name and icon. A SparseArray of SceneIcon,
 * keyed by icon id, turns a scene's icon id into the icon name that SceneIcon then loads into the
 * row's ImageView. Rows are inflated once and recycled through a ViewHolder stored as the view
 * tag. Fields and helpers are protected, so a subclass can change how rows are created or how
 * icons are looked up.
 */
package com.ralmefen.backend.widgets.scene;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Scene2;

import java.util.List;

public class SceneAdapter extends ArrayAdapter<Scene2> {

    protected List<Scene2> scenes;
    protected int layoutId;
    protected LayoutInflater inflater;
    protected SparseArray<SceneIcon> iconMap;
    protected String hcSerial;

    public SceneAdapter(int layoutId, List<Scene2> scenes, SparseArray<SceneIcon> icons, String hcSerial) {
        super(BaseApplication.getAppContext(), layoutId, scenes);

        this.hcSerial = hcSerial;
        this.scenes = scenes;
        this.layoutId = layoutId;
        iconMap = icons;
        inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        if (row == null) {
            row = createView(parent);
        }

            Scene2 scene = scenes.get(position);
        ViewHolder holder = (ViewHolder) row.getTag();

            holder.nameView.setText(scenes.get(position).getName());
        String iconName = getIconName(scene);
        // An empty icon name is passed on unchanged when the scene has no icon id or the map has
        // no entry for it.
        SceneIcon.setSceneImageFromDir(iconName, holder.iconView, getContext(), hcSerial);

        return row;
    }

    protected View createView(ViewGroup parent) {
        View row;
        ViewHolder holder = new ViewHolder();
        row = inflater.inflate(layoutId, parent, false);
        holder.nameView = (TextView) row.findViewById(R.id.name);
        holder.iconView = (ImageView) row.findViewById(R.id.itemImg);
        row.setTag(holder);
        return row;
    }

    /**
     * Example: a scene with icon id 7 and a map entry for 7 gives that icon's name, while a null
     * icon id or no entry for 7 gives "".
     */
    protected String getIconName(Scene2 scene) {
        if (scene.getIconId() != null) {
            BaseApplication.logCustom("WIDGET","scene icon: " + iconMap.get(scene.getIconId()));
            SceneIcon icon = iconMap.get(scene.getIconId());
            return icon == null ? "" : icon.getName();
        }
        return "";
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
