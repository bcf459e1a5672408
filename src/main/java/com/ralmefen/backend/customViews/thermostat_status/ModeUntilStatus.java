/*
 * Builds the status text for a mode that lasts until a given time. The constructor turns the
 * seconds value into a DateDisplay, and build maps the mode to a one-character symbol and a
 * localized mode name. The third value is the title-cased "till" string, a colon and the end date
 * formatted relative to the Resources passed in.
 */
package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.Resources;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.TitleCase;

public class ModeUntilStatus implements StatusProvider {
    private final Mode mode;
    private final DateDisplay until;

    public ModeUntilStatus(Mode mode, Long to) {
        this.mode = mode;
        this.until = DateDisplay.ofSeconds(to);
    }

    @Override
    public StatusText build(Resources r) {
        String resUntilDate = until.formatRelative(r);
        int id;
        String modeText;
        String resUntil = TitleCase.toTitleCase(r.getString(R.string.till));

        // HOLD has no case here, so it takes the default branch and gets the schedule symbol and
        // name.
        switch (mode){
            case MANUAL:
                id = 'q';
                modeText = r.getString(R.string.manual);
                break;
            case VACATION:
                id = 'S';
                modeText = r.getString(R.string.vacation);
                break;
            case SCHEDULE:
                id = 89;
                modeText = r.getString(R.string.schedule);
                break;
            default:
                id = 89;
                modeText = r.getString(R.string.schedule);
        }

        String symbolsText = String.valueOf((char) id);
        StatusText statusText = new StatusText(symbolsText, modeText, resUntil + ": " + resUntilDate);
        return statusText;

    }
}
