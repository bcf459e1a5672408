/*
 * Holds the single message string that the status screen displays.
 */
package com.ralmefen.hc_wizard.accountstatus;

public class StatusData {
    private String message;

    public StatusData(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
