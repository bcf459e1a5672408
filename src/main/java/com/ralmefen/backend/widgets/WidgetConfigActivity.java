/*
 * Base for the screens that set up a new widget. Subclasses read the widget id, show a
 * single-system or multi-system selection fragment, and react once a system is picked. The result
 * reaches the launcher with the widget id extra. The activity ends as soon as it leaves the
 * foreground, because onPause calls finish.
 */
package com.ralmefen.backend.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.hc_system.HcSystem;

import java.util.ArrayList;

public abstract class WidgetConfigActivity extends FragmentActivity {
    protected TextView titleView;
    protected int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected ArrayList<String> hcSystemKeys = new ArrayList<>();
    /**
     * Starts as the current system and is replaced by setHcSystem when the user picks one.
     */
    protected HcSystem hcSystem = ConnectionManager.getCurrentSystem();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showSelectionFragment() {
        hcSystemKeys = ConnectionManager.getInstance().getSavedServers();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Exactly one saved system takes the single path, which does nothing unless a subclass
        // overrides it. Zero systems, or several, take the multiple path.
        if (hcSystemKeys.size() == 1) {
            addSingleHcFragment(transaction);
        } else {
            addMultipleHcFragment(transaction);
        }
    }

    protected void addSingleHcFragment(FragmentTransaction transaction) {

    }

    protected abstract void addMultipleHcFragment(FragmentTransaction transaction);

    protected void readWidgetId() {
        // The cancelled result is set first, so leaving before finishWithResult tells the launcher
        // the setup was cancelled.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing id extra falls back to INVALID_APPWIDGET_ID.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
            widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    protected abstract void onSystemSelected();

    /**
     * Puts the widget id into the result, as the platform expects from widget configuration
     * screens.
     */
    protected void finishWithResult(int result) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(result, resultValue);
        finish();
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setHcSystem(HcSystem hcSystem) {
        this.hcSystem = hcSystem;
        BaseApplication.logCustom("WIDGET", "hcSystem: " + getHcSystem().toString());
    }

    public HcSystem getHcSystem() {
        return hcSystem;
    }

    protected String getHcSystemSerializedName() {
        return hcSystem.getSerializedName();
    }

    @Override
    public void onBackPressed() {
        // More than one back-stack entry means the user is past the first step, so pop back and
        // restore the choose-central title; otherwise close. Subclasses must set titleView before
        // the back press reaches this branch.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            titleView.setText(R.string.choose_central);
        } else {
            finish();
        }
    }

}
