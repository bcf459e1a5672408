/*
 * Lets a component answer a back press with a boolean result.
 */
package com.ralmefen.backend.navigation;

public interface BackHandler {
    boolean handleBackPress();
}
