/*
 * Request2 typed with List<Popup>, built through two factories that fix whether the list is
 * filtered.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.command.Request2;

import java.util.List;

public class PopupListAction implements Request2<List<Popup>>{

    private boolean unfiltered;

    private PopupListAction(boolean unfiltered){
        this.unfiltered = unfiltered;
    }

    public static PopupListAction createFiltered() {
        return new PopupListAction(false);
    }

    public static PopupListAction createUnfiltered() {
        return new PopupListAction(true);
    }

    public boolean isFiltered(){
        // Stored inverted: createFiltered stores false, so this returns true.
        return !unfiltered;
    }
}
