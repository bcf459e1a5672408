package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Swaps the sort order of two items, given by their ids.
 */
public class PairCommand implements Request2<PlaceholderResult> {
    private Integer from;
    private Integer to;

    public PairCommand(Integer from, Integer to) {
        this.from = from;
        this.to = to;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }
}
