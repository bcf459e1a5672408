package com.ralmefen.commons.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a page's view for the soft keyboard: after each layout pass it compares the visible part
 * of the window with the screen, and a gap of more than a quarter of the screen counts as the
 * keyboard. Each change (shown with its height, hidden) is reported once.
 */
public class ViewLoader {
    private final View view;
    private PageCallbacks callbacks;
    private boolean keyboardShown = false;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public ViewLoader(View view) {
        this.view = view;
    }

    public void attach(PageCallbacks callbacks) {
        this.callbacks = callbacks;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Stops watching; no callback follows.
     */
    public void pause() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        callbacks = null;
    }

    private void checkKeyboard() {
        if (callbacks == null) {
            return;
        }
        View root = view.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        boolean shown = screenHeight > 0 && keyboardHeight > screenHeight / 4;
        if (shown && !keyboardShown) {
            keyboardShown = true;
            callbacks.onKeyboardShown(keyboardHeight);
        } else if (!shown && keyboardShown) {
            keyboardShown = false;
            callbacks.onKeyboardHidden();
        }
    }
}
