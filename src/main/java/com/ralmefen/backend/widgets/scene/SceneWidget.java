/*
 * Holds one scene widget's saved settings, adding the scene id to the title, icon name, controller
 * key and widget id kept by BaseWidget, and renders them into a RemoteViews. update sets the icon,
 * title and inactive overlay and hides the progress spinner, then pushes the views to
 * AppWidgetManager itself. Callers therefore need not push again unless they change the views
 * afterwards.
 */
package com.ralmefen.backend.widgets.scene;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.WidgetType;

public class SceneWidget extends BaseWidget {
    private int sceneId;

    /**
     * sceneId is what WidgetSceneActionService sends with RunSceneAction when the widget is
     * tapped.
     */
    public SceneWidget(int sceneId, String title, String iconName, String hcSystemKey, int widgetId) {
        super(title, WidgetType.SCENE, iconName, widgetId, hcSystemKey);
        this.sceneId = sceneId;
    }

    public int getSceneId() {
        return sceneId;
    }

    @Override
    protected void setWidgetFromFallbackData(RemoteViews widgetView, Context context) {

    }

    @Override
    public void update(RemoteViews widgetView, Context context, boolean updateStatus) {

        BaseApplication.logCustom("WIDGETS UPDATE","update scene widget: " + this.toString());

        // When the saved controller key matches no known system, the icon is left as the layout
        // provides it, while the title and overlay are still set.
        HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(hcSystemKey);

        // set icon
        if (hcSystem != null) {
            Drawable sceneDrawable = SceneIcon.getSceneDrawable(getIconName(), context, hcSystem.getHcSerial());
            widgetView.setImageViewBitmap(R.id.widgetImage, BitmapUtils.drawableToBitmap(sceneDrawable));
        }

        // set name
        widgetView.setTextViewText(R.id.widgetTitle, getTitle());

        widgetView.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        // The spinner is always hidden here; WidgetSceneActionService shows it again after calling
        // update, while the scene request is in flight.
        widgetView.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, widgetView);
    }

    @Override
    public String toString() {
        return "SceneWidget{" +
                "sceneId=" + sceneId +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", iconName='" + iconName + '\'' +
                ", widgetId=" + widgetId +
                ", active=" + active +
                ", hcSystemKey='" + hcSystemKey + '\'' +
                ", fallbackData=" + fallbackData +
                '}';
    }
}
