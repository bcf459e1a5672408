/*
 * Loads a user icon from the directory for the current hashed serial, falling back to the
 * R.drawable.nieznane resource when the file is missing or any step throws.
 */
package com.ralmefen.backend.icons;

import android.graphics.drawable.Drawable;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;

import java.io.File;

public class UserIconSource implements IconSource {

    /**
     * Pobierz ikonę postawniona przez użytkownika dla aktualnego centrum
     *
     * @param path względna ścieżka do pliku
     * @return drawable
     */
    @Override
    public Drawable getDrawable2(String path) {
        try {
            // Same directory IconDownloadTask fills for HC_USER entries, so a listing path
            // resolves to the file it saved there.
            String filePath = IconReference.getUserIconsDirectory() + "/" + path;

            BaseApplication.logIcons("IconSourceUser getDrawable: " + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                return Drawable.createFromPath(filePath);
            }
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        return BaseApplication.getAppContext().getResources().getDrawable(R.drawable.nieznane);

    }
}
