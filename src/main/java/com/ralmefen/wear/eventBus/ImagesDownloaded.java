/*
 * An empty event type with no fields or methods; an instance signals only by its type.
 */
package com.ralmefen.wear.eventBus;

public class ImagesDownloaded {
}
