/*
 * Carries one boolean, fixed at construction and read through isEnabled, for a Request2 whose
 * result type is PlaceholderResult.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.dispatch.results.PlaceholderResult;
import com.ralmefen.command.Request2;

/**
 * Request carrying a boolean flag.
 */
public class FlagRequest implements Request2<PlaceholderResult> {

    private boolean enabled;

    public FlagRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
