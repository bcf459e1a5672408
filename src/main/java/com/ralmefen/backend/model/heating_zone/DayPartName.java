/*
 * Four day parts in the cyclic order MORNING, DAY, EVENING, NIGHT. The two methods step forward or
 * back around that cycle, so NIGHT wraps to MORNING and MORNING wraps back to NIGHT.
 */
package com.ralmefen.backend.model.heating_zone;

public enum DayPartName
{
    MORNING, DAY, EVENING, NIGHT;

    public DayPartName getNextDayPartName()
    {
        switch (this)
        {
            case DAY:
                return EVENING;
            case NIGHT:
                return MORNING;
            case EVENING:
                return NIGHT;
            case MORNING:
                return DAY;
        }

        // Only reachable if a constant has no case above, since every current constant returns
        // inside the switch.
        return null;
    }

    public DayPartName getPreviousDayPartName()
    {
        switch (this)
        {
            case DAY:
                return MORNING;
            case NIGHT:
                return EVENING;
            case EVENING:
                return DAY;
            case MORNING:
                return NIGHT;
        }

        return null;
    }

}
