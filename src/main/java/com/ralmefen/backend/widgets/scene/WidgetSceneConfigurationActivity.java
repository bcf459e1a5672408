/*
 * Configures a new scene widget. It reads the widget id, then shows either the scene list directly
 * or a controller picker first. When a scene is picked, it saves a SceneWidget, draws it and
 * finishes with RESULT_OK. Fragments report back through onSystemSelected and onSceneChosen, and
 * the back stack decides whether back returns to the controller picker or closes the screen.
 */
package com.ralmefen.backend.widgets.scene;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.widgets.HcSelectFragment;
import com.ralmefen.backend.widgets.WidgetConfigActivity;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;

public class WidgetSceneConfigurationActivity extends WidgetConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configuration_activity);

        // The widget id is read before any fragment is shown, because onSceneChosen and
        // updateWidgetViews address the widget by it.
        readWidgetId();

        // titleView must be set before showSelectionFragment, which writes the title.
        titleView = (TextView) findViewById(R.id.widgetSelectionDialogTitle);

        showSelectionFragment();
    }

    @Override
    protected void showSelectionFragment() {
        hcSystemKeys = ConnectionManager.getInstance().getSavedServers();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Only exactly one saved server skips the picker; zero or several servers show
        // HcSelectFragment.
        if (hcSystemKeys.size() == 1) {
            showSceneSelection(fragmentTransaction);
        } else {
            addMultipleHcFragment(fragmentTransaction);
        }
    }

    private void showSceneSelection(FragmentTransaction fragmentTransaction) {
        SceneSelectionFragment fragment = new SceneSelectionFragment();
        fragmentTransaction
                .replace(R.id.fragment_container, fragment)
                .addToBackStack("selectScene")
                .commit();
        titleView.setText(R.string.app_widget_select_scene);
    }

    @Override
    protected void addMultipleHcFragment(FragmentTransaction fragmentTransaction){
        HcSelectFragment fragment = new HcSelectFragment();
        fragmentTransaction
                .replace(R.id.fragment_container, fragment)
                .addToBackStack("selectHc").commit();
        titleView.setText(R.string.choose_central);
    }

    @Override
    public void onSystemSelected() {
        Fragment sceneFragment = new SceneSelectionFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        titleView.setText(R.string.app_widget_select_scene);
        // Using add rather than replace keeps the controller picker under the scene list, so
        // popping this entry reveals the picker again.
        fragmentTransaction.add(R.id.fragment_container, sceneFragment)
                .addToBackStack("selectScene")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Example: the picker followed by the scene list leaves two entries, so back pops to the
        // picker; the direct single-server path leaves one entry, so back finishes.
        if(getSupportFragmentManager().getBackStackEntryCount()>1){
            getSupportFragmentManager().popBackStack();
            titleView.setText(R.string.choose_central);
        }
        else{
            finish();
        }
    }

    public void onSceneChosen(Scene2 scene, String icon) {
        // getHcSystemSerializedName becomes the widget's controller key, which SceneWidget.update
        // and the action service later use to find the system.
        SceneWidget widget = new SceneWidget(scene.getSceneId(), scene.getName(), icon, getHcSystemSerializedName(), widgetId);

        WidgetHelper.getInstance().saveWidget(widget);

        updateWidgetViews(widget);

        // RESULT_OK is returned only after the widget is saved and drawn.
        finishWithResult(RESULT_OK);

        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                ProgramActionEvent.ADD,"scene", getHcSystemSerializedName());
    }

    void updateWidgetViews(SceneWidget widget) {
        RemoteViews remoteViews = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.SCENE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        WidgetHelper.getInstance().setWidgetClickIntent(this, widgetId, remoteViews, WidgetSceneActionService.class);

        widget.update(remoteViews, this, true);

        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

}
