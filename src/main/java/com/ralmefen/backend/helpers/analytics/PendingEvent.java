/*
 * Plain holder of one event's category, action and label, drained by
 * AnalyticsManager.flushPending.
 */
package com.ralmefen.backend.helpers.analytics;

class PendingEvent {
    public AnalyticsManager.EventCategory category;
    public AnalyticsManager.EventAction action;
    public String label;
}
