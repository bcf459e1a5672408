/*
 * Configuration screen shown when a room widget is added. With exactly one saved system it opens
 * the room list directly; otherwise a system picker comes first, and onSystemSelected then adds
 * the room list on top. RoomSelectionFragment calls onRoomSelected, which creates and saves the
 * RoomWidget, draws it once and finishes with RESULT_OK. The widget id read in onCreate and the
 * system chosen through WidgetConfigActivity feed that new widget.
 */
package com.ralmefen.backend.widgets.room;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.widgets.HcSelectFragment;
import com.ralmefen.backend.widgets.WidgetConfigActivity;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;

public class WidgetRoomConfigurationActivity extends WidgetConfigActivity {

    private RoomWidget roomWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configuration_activity);
        readWidgetId();
        // titleView must be set before showSelectionFragment, which writes the title.
        titleView = findViewById(R.id.widgetSelectionDialogTitle);
        showSelectionFragment();
    }

    @Override
    protected void showSelectionFragment() {
        hcSystemKeys = ConnectionManager.getInstance().getSavedServers();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Exactly one saved system skips the picker. Zero or several systems both show
        // HcSelectFragment.
        if (hcSystemKeys.size() == 1) {
            addRoomFragment(fragmentTransaction);
        } else {
            addMultipleHcFragment(fragmentTransaction);
        }
    }

    private void addRoomFragment(FragmentTransaction fragmentTransaction) {
        RoomSelectionFragment fragment = new RoomSelectionFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment).addToBackStack("selectDevice").commit();
        titleView.setText(R.string.app_widget_select_room);
    }

    @Override
    protected void addMultipleHcFragment(FragmentTransaction fragmentTransaction) {
        HcSelectFragment fragment = new HcSelectFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment).addToBackStack("selectHc").commit();
        titleView.setText(R.string.choose_central);
    }

    public void onRoomSelected(Room room) {
        roomWidget = new RoomWidget(room, getHcSystemSerializedName(), getHcSerial(), getWidgetId());
        // The widget is saved before it is drawn, because the provider and the action service
        // later look it up by widget id.
        WidgetHelper.getInstance().saveWidget(roomWidget);
        updateWidgetView();
        finishWithResult(RESULT_OK);
        AnalyticsManager.getInstance().trackEventWithSupport(
                AnalyticsManager.EventCategory.WIDGET,
                ProgramActionEvent.ADD,
                "Room",
                getHcSystemSerializedName());
    }

    void updateWidgetView() {
        RemoteViews remoteViews = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.ROOM);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // renderViews and showFallback push the views themselves. This extra call pushes
        // remoteViews as they stand when update returns.
        roomWidget.update(remoteViews, getApplicationContext(), false);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    @Override
    protected void onSystemSelected() {
        RoomSelectionFragment roomSelectionFragment = new RoomSelectionFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        titleView.setText(R.string.app_widget_select_room);
        // add, rather than replace, keeps the system picker in the container and on the back
        // stack, so Back returns to it.
        fragmentTransaction.add(R.id.fragment_container, roomSelectionFragment).addToBackStack("selectRoom").commit();
    }

    protected String getHcSerial() {
        // hcSystem is set through WidgetConfigActivity, so a system must be chosen before a room
        // is selected.
        return hcSystem.getHcSerial();
    }

}
