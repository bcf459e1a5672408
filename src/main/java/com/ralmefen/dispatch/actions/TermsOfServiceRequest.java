package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * The terms of service document: the text names the language, and the label, when set, the
 * version.
 */
public class TermsOfServiceRequest implements Request2<String> {
    private String text;
    private String label;

    public TermsOfServiceRequest(String text, String label) {
        this.text = text;
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }
}
