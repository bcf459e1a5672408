/*
 * Plain data holder pairing a field's title and description with an int order; all three fields
 * are public and mutable.
 */
package com.ralmefen.hc_wizard.localuser;

public class LocalUserField {
    public String title;
    public String description;
    public int order;

    public LocalUserField(String title, String description, int order) {
        this.title = title;
        this.description = description;
        this.order = order;
    }
}
