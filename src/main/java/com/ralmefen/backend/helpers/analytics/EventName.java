/*
 * Marker for event actions; senders use only toString() as the action text.
 */
package com.ralmefen.backend.helpers.analytics;

public interface EventName {
}
