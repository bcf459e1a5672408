package com.ralmefen.wear;

/**
 * Gson serializes this as the payload sent on /RODO_GAP_ACCEPTANCE.
 * The watch reads it back from that message's body.
 */
public class GapAcceptance {
    private final boolean isAccepted;

    public GapAcceptance(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public boolean isAccepted() {
        return isAccepted;
    }
}
