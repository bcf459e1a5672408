/*
 * Declares one method, which registers a LocationListener with a location provider.
 */
package com.ralmefen.backend.gps;

public interface LocationSource {
    void addListener(LocationListener listener);
}
