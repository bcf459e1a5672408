package com.ralmefen.hc_wizard.router2;

import com.ralmefen.wireframe.NamedEditable;
import com.ralmefen.wireframe.NamedItem;

/**
 * A finished flow's data, and also a name that a router can be asked for (WizardFlow.restartFlow).
 */
public class RouterSetting implements NamedEditable, NamedItem {

    /**
     * Used by the no-argument constructor; setName replaces it with any value, null included.
     */
    private String routerName = "DEFAULT_ROUTER";

    public RouterSetting() {
    }

    public RouterSetting(String routerName) {
        this.routerName = routerName;
    }

    @Override
    public String getName() {
        return routerName;
    }

    @Override
    public void setName(String name) {
        this.routerName = name;
    }
}
