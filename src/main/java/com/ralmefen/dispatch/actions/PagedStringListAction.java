/*
 * Paging request typed with List<String>; offset and limit have getters only and start at 0.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

import java.util.List;

public class PagedStringListAction implements Request2<List<String>>{

    private int offset;
    private int limit;

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
