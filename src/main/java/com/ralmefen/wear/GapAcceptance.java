package com.ralmefen.wear;

/**
 * Gson serializes this as the payload sent on /RODO_GAP_ACCEPTANCE.
 */
public class GapAcceptance {
    private final boolean isAccepted;

    public GapAcceptance(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }
}
