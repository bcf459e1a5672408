package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.Resources;

import com.ralmefen.backend.AppResources;

/**
 * Status of a mode without an end date. RalmefenThermostatStatus renders it as symbol plus mode name
 * only.
 */
public class ModeStatus implements StatusProvider {
    private final Mode mode;

    public ModeStatus(Mode mode) {
        this.mode = mode;
    }

    @Override
    public StatusText build(Resources r) {
        int id;
        String modeText;

        // Third StatusText value. It is not displayed by RalmefenThermostatStatus for a ModeStatus,
        // and it is empty for MANUAL and SCHEDULE.
        String until;
        switch (mode) {
            case MANUAL:
                id = 'q';
                modeText = r.getString(AppResources.StringRes.manual);
                until = "";
                break;
            case VACATION:
                id = 'S';
                modeText = r.getString(AppResources.StringRes.vacation);
                until = r.getString(AppResources.StringRes.hold);
                break;
            // HOLD reuses the manual symbol and name; only the third text differs.
            case HOLD:
                id = 'q';
                modeText = r.getString(AppResources.StringRes.manual);
                until = r.getString(AppResources.StringRes.hold);
                break;

            case SCHEDULE:
            default:
                id = 'Y';
                modeText = r.getString(AppResources.StringRes.schedule);
                until = "";

        }

        String symbolsText = String.valueOf((char) id);
        StatusText statusText = new StatusText(symbolsText, modeText, until);
        return statusText;
    }

}
