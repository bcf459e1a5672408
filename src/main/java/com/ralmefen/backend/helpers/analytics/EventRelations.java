/*
 * Fixed table that links a later analytics event to an earlier one, built in the constructor and
 * queried by AnalyticsEvent before sending. Entries compare by category, action and label strings,
 * so labels must match exactly.
 */
package com.ralmefen.backend.helpers.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventRelations {

    // later event -> the earlier event attributed to it
    HashMap<AnalyticsEvent, AnalyticsEvent> relationMap = new HashMap<>();

    /**
     * ROOM/ADD "success: true" is paired with ROOM/CLICK_ADD "from settings", while ROOM/ADD "new
     * room" and SECTION/ADD "success: true" are both paired with DEVICE/ADD "SUCCESS", the text
     * String.valueOf gives for ResultType.SUCCESS.
     */
    public EventRelations() {
        addRelation(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.CLICK_ADD, "from settings",
                AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.ADD, "success: true");

        addRelation(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, String.valueOf(AnalyticsManager.ResultType.SUCCESS),
                AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.ADD, "new room");

        addRelation(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, String.valueOf(AnalyticsManager.ResultType.SUCCESS),
                AnalyticsManager.EventCategory.SECTION, AnalyticsManager.EventAction.ADD, "success: true");

    }

    /**
     * The later event is the map key, so a second relation with the same later event replaces
     * the first.
     */
    private void addRelation(AnalyticsManager.EventCategory category1,
                             AnalyticsManager.EventAction action1,
                             String label1,
                             AnalyticsManager.EventCategory category2,
                             AnalyticsManager.EventAction action2,
                             String label2) {

        relationMap.put(new AnalyticsEvent(category2, action2, label2), new AnalyticsEvent(category1, action1, label1));
    }

    /**
     * Scans every key instead of doing a direct lookup; since map keys are unique, the list holds
     * at most one event and is empty when nothing matches.
     */
    public List<AnalyticsEvent> findRelated(AnalyticsEvent event) {
        List<AnalyticsEvent> usages = new ArrayList<>();

        for (AnalyticsEvent owner : relationMap.keySet()) {
            AnalyticsEvent related = relationMap.get(owner);

            if (owner.equals(event)) {
                usages.add(related);
            }
        }

        return usages;
    }
}
