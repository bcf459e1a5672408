/*
 * Measures wall-clock time from construction to finish() and sends it as one timing hit through
 * the manager's tracker. The category and timer type become the timing category and variable, and
 * the value is the elapsed milliseconds.
 */
package com.ralmefen.backend.helpers.analytics;

import com.ralmefen.backend.app.BaseApplication;

import java.text.DecimalFormat;
import java.util.Date;

class TimedEvent
{
    private final AnalyticsManager.EventCategory category;
    private final AnalyticsManager.TimerType timerType;
    private Date startTime = new Date();

    public TimedEvent(AnalyticsManager.EventCategory category, AnalyticsManager.TimerType timerType) {
        this.category = category;
        this.timerType = timerType;
    }


    public void finish(AnalyticsManager.ResultType result) {
        Date now = new Date();
        Long count = now.getTime() - startTime.getTime();

        BaseApplication.logNoopL(category.name() + " / " + timerType + " / " + result.name() + " " + count + "ms");

        // Only SUCCESS puts the duration in the label; FAIL and ERROR both send "FAIL", but the
        // value still carries the elapsed time.
        String label = AnalyticsManager.ResultType.FAIL.name();

        if (result == AnalyticsManager.ResultType.SUCCESS)
            label = formatDuration(count);


        final com.google.android.gms.analytics.HitBuilders.TimingBuilder timing = new com.google.android.gms.analytics.HitBuilders.TimingBuilder()
                .setCategory(category.name())
                .setValue(count.longValue())
                .setVariable(timerType.name())
                .setLabel(label);

        AnalyticsManager.getInstance().getTracker().send(timing.build());
    }

    /**
     * Seconds with at most one decimal: 1234 ms gives "1.2" and 5000 ms gives "5".
     */
    private String formatDuration(Long millis) {
        DecimalFormat df = new DecimalFormat("##.#");
        return df.format(millis / 1000.0);
    }
}
