package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.customViews.KeyFobCodeEnterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults are an empty code list, a timeout of 10 seconds, and lock mode not skipped. The code list is stored
 * and returned as the same reference.
 */
public class KeyFobSettings
{
    List<KeyFobCodeEnterView.CodeButton> codes = new ArrayList<>();
    int maxCodes = 10;
    boolean enabled = false;


    public List<KeyFobCodeEnterView.CodeButton> getSequence()
    {
        return codes;
    }

    public void setSequence(List<KeyFobCodeEnterView.CodeButton> codes)
    {
        this.codes = codes;
    }

    public int getTimeout()
    {
        return maxCodes;
    }

    public void setTimeout(int maxCodes)
    {
        this.maxCodes = maxCodes;
    }

    public boolean isLockModeSkipped()
    {
        return enabled;
    }

    public void setLockModeSkipped(boolean enabled)
    {
        this.enabled = enabled;
    }


}
