package com.ralmefen.dispatch.results;

/**
 * Reply of GET /api/update, filled by Gson. allConditionsMet tells whether the controller may
 * install the offered update now.
 */
public class HcUpdateInfo {
    private boolean allConditionsMet;

    public boolean getAllConditionsMet() {
        return allConditionsMet;
    }

    @Override
    public String toString() {
        return "HcUpdateInfo{allConditionsMet=" + allConditionsMet + "}";
    }
}
