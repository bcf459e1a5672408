package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.customViews.KeyFobCodeEnterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults are an empty code list, a maximum of 10 codes, and disabled. The code list is stored
 * and returned as the same reference.
 */
public class KeyFobSettings
{
    List<KeyFobCodeEnterView.CodeButton> codes = new ArrayList<>();
    int maxCodes = 10;
    boolean enabled = false;


    public List<KeyFobCodeEnterView.CodeButton> getCodes()
    {
        return codes;
    }

    public void setCodes(List<KeyFobCodeEnterView.CodeButton> codes)
    {
        this.codes = codes;
    }

    public int getMaxCodes()
    {
        return maxCodes;
    }

    public void setMaxCodes(int maxCodes)
    {
        this.maxCodes = maxCodes;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


}
