/*
 * Builds the status text for a schedule that runs until a given time: the symbol (char) 89, which
 * is 'Y', the localized schedule name, and the title-cased "till" string joined by a colon to the
 * end date formatted relative to the Resources given.
 */
package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.Resources;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.TitleCase;

public class ScheduleStatus implements StatusProvider {
    private final DateDisplay until;

    public ScheduleStatus(Long to) {
        this.until = DateDisplay.ofSeconds(to);
    }

    @Override
    public StatusText build(Resources r) {
        String modeText = r.getString(R.string.schedule);
        String resUntil = TitleCase.toTitleCase(r.getString(R.string.till));
        String resUntilDate = until.formatRelative(r);

        int id = 89;
        String symbolsText = String.valueOf((char) id);
        String holdText = resUntil + ": " + resUntilDate;

        StatusText statusText = new StatusText(symbolsText, modeText, holdText);
        return statusText;
    }
}
