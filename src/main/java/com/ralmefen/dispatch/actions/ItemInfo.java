package com.ralmefen.dispatch.actions;

/**
 * Container for id and title of an item.
 */
public interface ItemInfo {
    /**
     * Implementations expose an int id and a title for one item.
     */
    int getId();
    String getTitle();

}
