/*
 * Transparent activity that hosts a dialog for setting a heating zone's manual temperature for a
 * chosen duration. onCreate reads the zone and widget ids, shows the dialog, requests the zone
 * from its hc system and sends a widget refresh. A successful load fills two pickers, one for
 * temperature and one for hours; a failed load replaces them with error text. Save sends the
 * setpoint through the widget's wrapper, asks the action service to refresh for 30 seconds and
 * finishes. Pausing dismisses the dialog and dismissing finishes the activity, so leaving the
 * screen closes both.
 */
package com.ralmefen.backend.widgets.heating_zones;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPicker;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.Selector;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;
import com.ralmefen.logging.Logger;

public class WidgetHeatingZoneDialog extends Activity
{
    /**
     * Stored widget settings loaded by widgetId; they supply the hc system key, the title and the
     * wrapper used to send commands.
     */
    private HeatingZoneWidget widget;
    private BarrelPicker firstPicker;
    private BarrelPicker secondPicker;
    private TextView titleText;
    private TextView errorText;
    private Button cancelButton;
    private Button saveButton;
    private ProgressBar progressBar;
    /**
     * Holds every bound view; bindViews looks views up in this dialog, not in the activity layout.
     */
    private Dialog dialog;
    private int heatingZoneId;
    private int widgetId;
    private HeatingZone heatingZone;
    /**
     * Picker contents, built only after the zone has loaded.
     */
    private Selector temperatureAdapter;
    private Selector timeAdapter;

    @Override
    protected void onPause()
    {
        super.onPause();
        if (dialog != null)
        {
            // Dismissal runs onDialogDismissed, which finishes the activity.
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.widget_thermostat_activity);

        // Order matters: the extras provide the widget that bindViews needs for the title, and
        // showDialog binds the progress bar that loadHeatingZone shows.
        readIntentExtras();
        showDialog();
        loadHeatingZone(heatingZoneId, widget.getHcSystemKey());
        // The refresh is sent right away and does not wait for the zone load.
        sendRefreshIntent(this);
    }

    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        // The key names match those put by WidgetHeatingZoneActionService.showPicker.
        heatingZoneId = extras.getInt("heatingZoneId");
        widgetId = extras.getInt("widgetId");
        widget = WidgetHelper.getInstance().loadWidget(widgetId, HeatingZoneWidget.class);
    }

    private void showDialog()
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_widget_thermostat_dialog);
        bindViews();
        dialog.show();
        // Every dismissal, whether from onPause or the user, ends in finish().
        dialog.setOnDismissListener(this::onDialogDismissed);
    }

    private void onDialogDismissed(DialogInterface dialog)
    {
        finish();
    }

    private void loadHeatingZone(int heatingZoneId, String hcSystemKey)
    {
        showProgress();
        // The callbacks cast the success result to HeatingZone and the failure result to
        // ApiException; any other type throws ClassCastException.
        HcCommunicationManager.getInstance().execute(new HeatingZoneRequest(heatingZoneId),
                ConnectionManager.getInstance().getHcSystem(hcSystemKey), new ResponseCallback()
                {
                    @Override public void onSuccess(Object object)
                    {
                        onHeatingZoneLoaded((HeatingZone) object);
                    }

                    @Override public void onFailure(Object response)
                    {
                        onLoadFailed((ApiException) response);
                    }

                    public void onHeatingZoneLoaded(HeatingZone heatingZone)
                    {
                        hideProgress();
                        WidgetHeatingZoneDialog.this.heatingZone = heatingZone;
                        populatePickers();
                    }

                    public void onLoadFailed(ApiException exception)
                    {
                        hideProgress();
                        showError();
                        // After a failed load, Save only shows an API error toast and no longer
                        // saves.
                        enableRetry();
                    }
        });
    }

    private void sendRefreshIntent(Context context)
    {
        Intent refreshIntent = new Intent(context, WidgetHeatingZoneActionService.class);
        refreshIntent.setAction("REFRESH");
        refreshIntent.putExtra("appWidgetId", widgetId);
        try
        {
            WidgetHelper.getInstance().createPendingIntent(context,widgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT).send();
        }
        catch (PendingIntent.CanceledException e)
        {
            // A cancelled send hides the pickers and shows the error text.
            showError();
            Logger.logThermostat("error while sending update intent to widget");
        }
    }

    private void bindViews()
    {
        firstPicker = (BarrelPicker) dialog.findViewById(R.id.firstPicker);
        secondPicker = (BarrelPicker) dialog.findViewById(R.id.secondPicker);
        titleText = (TextView) dialog.findViewById(R.id.dialogThermostatTitle);
        errorText = (TextView) dialog.findViewById(R.id.errorText);
        cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        saveButton = (Button) dialog.findViewById(R.id.saveButton);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        saveButton.setOnClickListener(this::onSaveClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        // Requires the widget loaded in readIntentExtras; a missing widget leaves nothing to read
        // the title from.
        titleText.setText(widget.getTitle());
    }

    private void onSaveClicked(View v)
    {

        saveSelection();
    }

    private void onCancelClicked(View v)
    {
        closeDialog();
    }

    private void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    private void populatePickers()
    {
        HeatingZoneManager manager = new HeatingZoneManager();
        // Both selectors start at index 0, so the pickers open on the first temperature item and
        // the first hour item.
        temperatureAdapter = new Selector(R.string.temperature, manager.buildTemperatureItems(), 0);
        timeAdapter = new Selector(R.string.time, manager.buildHourItems(), 0);

        bindPicker(firstPicker, temperatureAdapter);
        bindPicker(secondPicker, timeAdapter);

        showPickers();
    }

    private void showError()
    {
        firstPicker.setVisibility(View.INVISIBLE);
        secondPicker.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
    }

    private void enableRetry()
    {
        saveButton.setOnClickListener(this::showApiError);
    }

    private void showApiError(View view)
    {
        Toast.makeText(getBaseContext(), R.string.api_error, Toast.LENGTH_LONG).show();
    }

    private void saveSelection()
    {
        // The casts expect the first picker to hold ValueItem entries and the second ModeItem
        // entries, matching the items bound in populatePickers.
        ValueItem item = (ValueItem) firstPicker.getCurrentItem();
        ModeItem modeItem = ((ModeItem)secondPicker.getCurrentItem());
        // The picker's int value becomes a float, e.g. 21 becomes 21.0f.
        Float temperature = (float) item.getIntValue();

        // The duration item's absolute value is passed as the Long timestamp for the manual
        // setpoint.
        applyManualSetpoint(modeItem.getAbsoluteValue(), temperature);
        // The setpoint command is sent first, then the 30-second refresh, and only then does the
        // activity close.
        sendRefreshFor30Seconds();
        closeDialog();
    }

    private void closeDialog()
    {
        // Finishing the activity triggers onPause, which dismisses the dialog.
        finish();
    }

    private void bindPicker(BarrelPicker picker, Selector selector)
    {
        Logger.logThermostat("set picker: " +selector);
        picker.setTitle(selector.getTitleResId());
        picker.setItems(selector.getItems());
        picker.setCurrentItemIndex(selector.getSelectedPosition());
    }

    private void showPickers()
    {
        firstPicker.setVisibility(View.VISIBLE);
        secondPicker.setVisibility(View.VISIBLE);
    }

    private void applyManualSetpoint(Long timestamp, Float temperature)
    {
        HcSystem system = ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey());
        // The Float passes through its decimal string to become a Double, so it keeps its short
        // form. For example, 0.1f becomes 0.1, whereas direct widening would give
        // 0.10000000149011612.
        widget.wrapper.setManualFromWidget(timestamp, Double.valueOf(String.valueOf(temperature)), heatingZoneId, system);
    }

    private void sendRefreshFor30Seconds()
    {
        try
        {
            PendingIntent pendingIntent = createActionIntent(this, "REFRESH_FOR_30_SECONDS");
            pendingIntent.send();
        }
        catch (PendingIntent.CanceledException e)
        {
            // A cancelled send is only logged; the dialog still closes.
            BaseApplication.logException(e);
        }
    }

    /**
     * Built the same way as the refresh intent in sendRefreshIntent: the target service, the
     * action string, and the widget id under "appWidgetId".
     */
    private PendingIntent createActionIntent(Context context, String action)
    {
        Intent actionIntent = new Intent(context, WidgetHeatingZoneActionService.class);
        actionIntent.setAction(action);
        actionIntent.putExtra("appWidgetId", widgetId);
        return WidgetHelper.getInstance().createPendingIntent(context, widgetId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
