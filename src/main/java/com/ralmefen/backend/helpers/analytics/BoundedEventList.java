/*
 * ArrayList of analytics events that keeps at most capacity entries by removing the oldest, at
 * index 0, before adding, so with capacity 10 an eleventh add drops the first.
 */
package com.ralmefen.backend.helpers.analytics;

import java.util.ArrayList;

public class BoundedEventList extends ArrayList<AnalyticsEvent> {
    private final int capacity;

    @Override
    public boolean add(AnalyticsEvent event) {
        return addEvent(event);
    }

    public BoundedEventList(int capacity) {
        this.capacity = capacity;
    }

    public boolean addEvent(AnalyticsEvent event) {
        if (size() >= capacity) {
            remove(0);
        }
        return super.add(event);
    }
}
