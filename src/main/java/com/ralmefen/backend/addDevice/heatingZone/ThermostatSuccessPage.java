/*
 * Confirmation page shown after the add request succeeds, listing in styled text what was added.
 * createView inflates the success layout, hides the inherited subtitle and fills successSubtitle
 * from buildSummary. buildSummary reads the device name, the selected heating zone and the enabled
 * flag from the controller's HeatingZoneRequest. The finish button hands control back to the
 * controller through runFlow.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.HeatingZoneRequest;
import com.ralmefen.backend.addDevice.pages.LoadingPage;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

public class ThermostatSuccessPage extends LoadingPage {

    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_success_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.empty;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.wizard_bg_1;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    ///////////////////////
    // Data
    ///////////////////////

    @Override
    protected boolean canAdvance() {
        // Nothing on this page has to be filled in, so advancing is always allowed.
        return true;
    }

    ///////////////////////
    // Buttons
    ///////////////////////

    @Override
    protected void setupNextButton() {
        super.setupNextButton();

        // This label and listener are set after super.setupNextButton, so they override whatever
        // the base setup assigned.
        nextButton.setText(R.string.finish);
        nextButton.setOnClickListener(this::onFinishClicked);
    }

    private void onFinishClicked(View v) {
        controller.runFlow();
    }

    ///////////////////////
    // View
    ///////////////////////

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        inflater.inflate(R.layout.ralmefen_thermostat_success, container);

        Resources res = inflater.getContext().getResources();

        subtitleView.setVisibility(View.GONE);

        TextView textView = container.findViewById(R.id.successSubtitle);
        // SPANNABLE keeps the spans produced by Html.fromHtml on the view's text.
        textView.setText(buildSummary(res), TextView.BufferType.SPANNABLE);
    }

    /////////////
    // Summary
    /////////////

    public CharSequence buildSummary(Resources res) {
        // The controller's request must be a HeatingZoneRequest, or this cast throws
        // ClassCastException.
        HeatingZoneRequest sessionData = (HeatingZoneRequest) controller.getAddDeviceRequest();
        String deviceName = escapeName(sessionData.getName());
        HeatingZone heatingZone = sessionData.getSelectedHeatingZone();
        String summaryText = res.getString(R.string.miami_summary_device);

        // There are three cases. With no zone, the text gives the device name, the added message
        // and a no-zone note. With a zone and the enabled flag set, it names the device and the
        // zone with the device-and-zone message. With a zone but no flag, it says the device was
        // added and names the zone. Both zone cases end with a line break and the zone info text,
        // and each name is wrapped in bold blue font tags.
        if (heatingZone == null) {
            summaryText += "<b><font color=#0090ff> " +
                    deviceName +
                    "</font></b> " +
                    res.getString(R.string.miami_summary_succesfully_added) +
                    ". " +
                    res.getString(R.string.miami_summary_no_zone_info);
        } else if (sessionData.isEnabled()) {
            summaryText += "<b><font color=#0090ff> " +
                    deviceName +
                    "</font></b> " +
                    res.getString(R.string.miami_summary_and_schedule_for_zone) +
                    " <b><font color=#0090ff>" +
                    escapeName(heatingZone.getName()) +
                    "</font></b> " +
                    res.getString(R.string.miami_summary_succesfully_added_device_and_zone) +
                    ". <br/>" +
                    res.getString(R.string.miami_summary_zone_info);
        } else {
            summaryText += "<b><font color=#0090ff> " +
                    deviceName +
                    "</font></b> " +
                    res.getString(R.string.miami_summary_succesfully_added) +
                    " " +
                    res.getString(R.string.miami_summary_and_zone) +
                    " <b><font color=#0090ff>" +
                    escapeName(heatingZone.getName()) +
                    "</font></b>. <br/>"
                    + res.getString(R.string.miami_summary_zone_info);
        }
        // The names are escaped before being placed into the HTML text, so any markup characters
        // in them are shown as plain text.
        return Html.fromHtml(summaryText);
    }

    private static String escapeName(String name) {
        // String.valueOf turns a null name into the text null instead of throwing, and htmlEncode
        // escapes characters such as < and & so they cannot open tags.
        return TextUtils.htmlEncode(String.valueOf(name));
    }

    /////////////
    // Analytics
    /////////////

    @Override
    public String getPageName() {
        return "Add Device Ralmefen Thermostat - Success";
    }
}
