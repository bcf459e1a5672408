/*
 * Describes one stretch of a heating schedule, from the start of one day part to the start of
 * another, and turns it into display text. The start time and the temperature are always read from
 * currentDay. The end time comes from nextDay when one is given, otherwise from currentDay.
 * getEndText switches to a "tomorrow" form when the stretch ends on the following day, which is
 * the case whenever nextDay is set or the end hour is before 5.
 */
package com.ralmefen.backend.model.heating_zone;

import android.content.Context;
import android.content.res.Resources;

import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DayPart;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;

public class ScheduleStage {
    private DaySchedule currentDay;
    /**
     * Null when the stretch ends within currentDay; the end part is then read from currentDay as
     * well.
     */
    private DaySchedule nextDay;
    private DayPartName dayPartStart;
    private DayPartName dayPartEnd;

    public ScheduleStage(DaySchedule currentDay, DaySchedule nextDay, DayPartName dayPartStart, DayPartName dayPartEnd) {
        this.currentDay = currentDay;
        this.nextDay = nextDay;
        this.dayPartStart = dayPartStart;
        this.dayPartEnd = dayPartEnd;
    }

    public ScheduleStage(DaySchedule currentDay, DayPartName dayPartStart, DayPartName dayPartEnd) {
        this.currentDay = currentDay;
        this.nextDay = null;
        this.dayPartStart = dayPartStart;
        this.dayPartEnd = dayPartEnd;
    }

    /**
     * Start and end are both formatted by hour and minute only, with no Context and no tomorrow
     * form, even when the stretch ends on the next day.
     */
    public String getText() {
        return getStartText() + " - " + getEndTextToday();
    }

    private String getStartText() {
        DayPart dayPartStart = currentDay.get(this.dayPartStart);
        DateDisplay dateDisplayStart = DateDisplay.atTime(dayPartStart.getHour(), dayPartStart.getMinute());
        return dateDisplayStart.formatHourMinute();
    }

    private String getEndTextToday() {
        if (nextDay != null) {
            DayPart dayPartEnd = nextDay.get(this.dayPartEnd);
            DateDisplay dateDisplayEnd = DateDisplay.atTime(dayPartEnd.getHour(), dayPartEnd.getMinute());
            return dateDisplayEnd.formatHourMinute();
        }
        DayPart dayPartEnd = currentDay.get(this.dayPartEnd);
        DateDisplay dateDisplayEnd = DateDisplay.atTime(dayPartEnd.getHour(), dayPartEnd.getMinute());
        return dateDisplayEnd.formatHourMinute();
    }

    public String getEndText(Context context) {
        if (isTomorrow()) {
            return getEndTextTomorrow(context.getResources());
        }
        return getEndTextToday(context);
    }

    /**
     * Same lookup as the no-argument getEndTextToday, but the Context is passed to
     * DateDisplay.atTime.
     */
    private String getEndTextToday(Context context) {
        if (nextDay != null) {
            DayPart dayPartEnd = nextDay.get(this.dayPartEnd);
            DateDisplay dateDisplayEnd = DateDisplay.atTime(dayPartEnd.getHour(), dayPartEnd.getMinute(), context);
            return dateDisplayEnd.formatHourMinute();
        }
        DayPart dayPartEnd = currentDay.get(this.dayPartEnd);
        DateDisplay dateDisplayEnd = DateDisplay.atTime(dayPartEnd.getHour(), dayPartEnd.getMinute(), context);
        return dateDisplayEnd.formatHourMinute();
    }

    /**
     * Reads the end part the same way as the other end-text methods, but builds the display as
     * tomorrow at that hour and minute and formats it with formatRelative and the given resources.
     */
    private String getEndTextTomorrow(Resources res) {
        if (nextDay != null) {
            DayPart dayPartEnd = nextDay.get(this.dayPartEnd);
            DateDisplay dateDisplayEnd = DateDisplay.tomorrowAt(dayPartEnd.getHour(), dayPartEnd.getMinute());
            return dateDisplayEnd.formatRelative(res);
        }
        DayPart dayPartEnd = currentDay.get(this.dayPartEnd);
        DateDisplay dateDisplayEnd = DateDisplay.tomorrowAt(dayPartEnd.getHour(), dayPartEnd.getMinute());
        return dateDisplayEnd.formatRelative(res);
    }

    /**
     * The stretch's temperature is the start part's temperature, shown with one decimal, the
     * degree sign and the unit name.
     */
    public String getTemperature() {
        return SystemInfo.getOneDecimalFormat().format(currentDay.get(dayPartStart).getTemperature()) + HcVersion.getDegreeSign() + SystemInfo.getTemperatureUnitName();
    }

    /**
     * An end hour below 5 matches the 05:00 day boundary used by ScheduleSetter. For example, an
     * end part at 02:30 gives hour 2, so the end is shown as tomorrow.
     */
    private boolean isTomorrow() {
        if (nextDay != null) {
            return true;
        }
        int hour = currentDay.get(dayPartEnd).getHour();
        return hour < 5;
    }

    public DayPartName getDayPartStart() {
        return dayPartStart;
    }
}
