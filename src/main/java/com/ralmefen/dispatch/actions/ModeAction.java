/*
 * Request2 typed with String for a mode id, built only through its two factories.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class ModeAction implements Request2<String> {

    private int mode;

    private ModeAction(int modeId){
        this.mode = modeId;
    }

    public static ModeAction createDefault() {
        return new ModeAction(0);
    }

    public static ModeAction create(int modeId) {
        return new ModeAction(modeId);
    }

    public int getMode(){
        return mode;
    }

    public boolean isDefault(){
        // Mode 0 is the default, so create(0) also reports itself as default.
        return mode == 0;
    }
}
