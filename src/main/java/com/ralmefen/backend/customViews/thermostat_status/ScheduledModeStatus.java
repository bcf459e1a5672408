package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.Resources;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.TitleCase;

public class ScheduledModeStatus implements StatusProvider {
    private final DateDisplay until;
    private final Mode fromMode;
    private final Mode toMode;

    public ScheduledModeStatus(Mode fromMode, Mode toMode, Long to) {
        this.fromMode = fromMode;
        this.toMode = toMode;
        this.until = DateDisplay.ofSeconds(to);
    }

    @Override
    public StatusText build(Resources r) {
        String resUntil = TitleCase.toTitleCase(r.getString(R.string.till));
        String resUntilDate = until.formatRelative(r);
        // toId starts as 'S' because the VACATION case of the second switch keeps that value
        // instead of assigning one.
        int fromId, toId = 'S';
        String modeText;

        // HOLD has no case in either switch, so it falls to the default and gets the schedule
        // symbol.
        switch (fromMode) {
            case MANUAL:
                fromId = 'q';
                break;
            case VACATION:
                fromId = 'S';
                break;
            case SCHEDULE:
            default:
                fromId = 'Y';
                break;
        }

        switch (toMode) {
            case MANUAL:
                toId = 'q';
                modeText = r.getString(R.string.manual);
                break;
            case VACATION:
                modeText = r.getString(R.string.vacation);
                break;
            case SCHEDULE:
            default:
                toId = 'Y';
                modeText = r.getString(R.string.schedule);
                break;
        }

        String holdText = resUntil + ": " + resUntilDate;

        String symbolsText = String.valueOf((char) fromId) + String.valueOf('\u010C') + String.valueOf((char) toId);
        StatusText statusText = new StatusText(symbolsText, modeText, holdText);
        return statusText;


    }
}
