/*
 * Request2 typed with String for a selected index; the constructor always replaces the -1
 * initializer, even with null.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class SelectIndexAction implements Request2<String> {

    private Integer selectedIndex = -1;

    public SelectIndexAction(Integer index){
        this.selectedIndex = index;
    }

    public Integer getSelectedIndex(){
        return selectedIndex;
    }

}
