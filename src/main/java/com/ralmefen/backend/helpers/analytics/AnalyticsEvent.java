/*
 * Holds one analytics event as category, action and label strings and sends it as an event hit
 * through the manager's tracker. Before dispatch, send() looks up the relations registered for an
 * equal event and, for each recent event that matches one of them, appends a "| from:" note with
 * that event's text to the label. The label that goes out can therefore differ from the one given
 * to the constructor.
 */
package com.ralmefen.backend.helpers.analytics;

import java.util.List;

public class AnalyticsEvent {
    private String category;
    private String action;
    private String label;

    /**
     * Keeps the category constant's name and the action's toString() text, so equality and hashing
     * compare plain strings.
     */
    public AnalyticsEvent(AnalyticsManager.EventCategory category, EventName action, String label) {
        this.category = category.name();
        this.action = action.toString();
        this.label = label;
    }

    public void send() {
        appendRelatedSources();

        dispatch();
    }

    /**
     * A recent event matches only if its category, action and label all equal a related event, and
     * every match appends its own suffix, so two equal recent entries give two suffixes; because
     * the label changes here, equals and hashCode of this object change after send().
     */
    private void appendRelatedSources() {
        BoundedEventList lastOfCategory = AnalyticsManager.getInstance().getRecentEvents();

        EventRelations relations = AnalyticsManager.getInstance().getRelations();
        List<AnalyticsEvent> relatedEvents = relations.findRelated(this);

        if (relatedEvents.size() > 0) {
            for (AnalyticsEvent event : lastOfCategory) {
                for (AnalyticsEvent related : relatedEvents) {
                    if (related.equals(event)) {
                        label = label + "| from: " + event.toString();
                    }
                }
            }
        }
    }

    private void dispatch() {
        AnalyticsManager.getInstance().getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder(category, action).setLabel(label).build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalyticsEvent that = (AnalyticsEvent) o;

        if (category != null ? !category.equals(that.category) : that.category != null)
            return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        return label != null ? label.equals(that.label) : that.label == null;

    }

    @Override
    public String toString() {
        return "cat: " + category + ", action: " + action + ", label: " + label;
    }

    @Override
    public int hashCode() {
        int result = category != null ? category.hashCode() : 0;
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
