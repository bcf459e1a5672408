/*
 * Supplies a fixed timeout value of 5000 on every call, with no configuration read.
 */
package com.ralmefen.backend.api;

public class TimeoutConfig {

    public int getTimeout() {
        return 5000;
    }
}
