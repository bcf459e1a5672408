/*
 * Picker entry that is either a Mode (hold or return) or a duration in seconds. A duration is
 * shown rounded and, when relative, is followed by the clock time at which it ends.
 * getAbsoluteValue turns a duration into a point in time by adding it to the current seconds.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.time.TimeUtils;

public class ModeItem implements PickerItem
{

    private Long value;
    private Mode mode;
    private boolean relative;

    public ModeItem(Long value, boolean relative) {
        this.value = value;
        this.relative = relative;
    }

    /**
     * Creates a duration item that is not relative.
     */
    public ModeItem(Long value) {
        this.value = value;
    }

    public ModeItem(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode()
    {
        return mode;
    }

    public enum Mode {
        HOLD(R.string.hold),
        RETURN(R.string.thermostat_return);

        private final int stringResId;

        Mode(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }

    @Override
    public String toString()
    {
        if(mode!= null)
            return BaseApplication.getAppContext().getResources().getString(mode.getStringResId());
        // For a relative item with value 3600, the text is the formatted duration followed, in
        // parentheses, by the clock time one hour from now.
        return relative ? TimeUtils.formatDurationRounded(value, false)+"("+DateDisplay.ofSeconds(value+ TimeUtils.currentSeconds()).formatTime()+")":TimeUtils.formatDurationRounded(value, false);
    }

    public Long getAbsoluteValue()
    {
        if(hasMode())
            return null;
        // Computed at each call, so the result moves forward with the clock.
        return TimeUtils.currentSeconds()+value;
    }

    public boolean hasMode()
    {
        return mode!= null;
    }

    public Long getValueOrZero()
    {
        // Mode items have no value, so this yields 0 for them.
        return value == null ? 0:value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ModeItem modeItem = (ModeItem) o;

        // Two items are equal only if relative, value and mode all match, which lets
        // BarrelPicker.setCurrentItem find a row using a new but equal item.
        if (relative != modeItem.relative)
        {
            return false;
        }
        if (value != null ? !value.equals(modeItem.value) : modeItem.value != null)
        {
            return false;
        }
        return mode == modeItem.mode;

    }
}
