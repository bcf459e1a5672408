/*
 * Pairs an index with a list of key fob code button views, as a Request2 with a String result.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.customViews.KeyFobCodeEnterView;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request carrying key fob code views for the given index.
 */
public class KeyFobCodesRequest implements Request2<String> {

    private int index;
    private List<KeyFobCodeEnterView.CodeButton> codeViews;

    public KeyFobCodesRequest(int index, List<KeyFobCodeEnterView.CodeButton> codeViews) {
        this.index = index;
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getCodeViews.
        this.codeViews = codeViews;
    }

    public int getIndex() {
        return index;
    }

    public List<KeyFobCodeEnterView.CodeButton> getCodeViews() {
        return codeViews;
    }
}
