package com.ralmefen.backend.icons;

import android.graphics.drawable.Drawable;

/**
 * The implementations here return the nieznane drawable instead of null when a file is missing.
 */
public interface IconSource {

    /**
     * Pobiera drawabla dla zadanej ścieżki
     */
    Drawable getDrawable2(String path);

}
