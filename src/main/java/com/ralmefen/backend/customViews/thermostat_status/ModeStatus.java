package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.Resources;

import com.ralmefen.backend.R;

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
                modeText = r.getString(R.string.manual);
                until = "";
                break;
            case VACATION:
                id = 'S';
                modeText = r.getString(R.string.vacation);
                until = r.getString(R.string.hold);
                break;
            // HOLD reuses the manual symbol and name; only the third text differs.
            case HOLD:
                id = 'q';
                modeText = r.getString(R.string.manual);
                until = r.getString(R.string.hold);
                break;

            case SCHEDULE:
            default:
                id = 'Y';
                modeText = r.getString(R.string.schedule);
                until = "";

        }

        String symbolsText = String.valueOf((char) id);
        StatusText statusText = new StatusText(symbolsText, modeText, until);
        return statusText;
    }

}
