package com.ralmefen.backend.customViews.thermostat_status;

/**
 * The three texts of a thermostat status line, built by a StatusProvider: the glyph(s) drawn in
 * the thermostat font, the mode name and the time or hold text.
 */
public class StatusText {
    private final String symbol;
    private final String modeName;
    private final String time;

    public StatusText(String symbol, String modeName, String time) {
        this.symbol = symbol;
        this.modeName = modeName;
        this.time = time;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getModeName() {
        return modeName;
    }

    public String getTime() {
        return time;
    }
}
