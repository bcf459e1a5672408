/*
 * Parameterless Request2 typed with HcModuleList; the constructor sets nothing.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.helpers.analytics.HcModuleList;
import com.ralmefen.command.Request2;

public class AnalyticsInfoAction implements Request2<HcModuleList>{

    public AnalyticsInfoAction() {
    }

}
