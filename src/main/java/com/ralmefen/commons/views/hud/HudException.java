/*
 * Checked exception that HudDialogBuilder.build throws when given more than two actions.
 */
package com.ralmefen.commons.views.hud;

public class HudException extends Exception {
    public HudException(String message) {
        super(message);
    }
}
