package com.ralmefen.commons.keyboard;

/**
 * Told by ViewLoader when the soft keyboard covers part of the page or goes away.
 */
public interface PageCallbacks {
    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden();
}
