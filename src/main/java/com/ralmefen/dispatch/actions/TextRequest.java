/*
 * Holds a text set at construction and a separate label, as a Request2 with a String result.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Request carrying a text and a label.
 */
public class TextRequest implements Request2<String>{
    private String label;
    private String text;

    public TextRequest(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }
}
