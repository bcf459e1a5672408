/*
 * Loads an icon image from a path relative to the HC icons directory, falling back to the
 * R.drawable.nieznane resource when the file is missing or any step throws.
 */
package com.ralmefen.backend.icons;

import android.graphics.drawable.Drawable;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;

import java.io.File;

public class HcIconSource implements IconSource {


    @Override
    public Drawable getDrawable2(String path) {
        try {
            // A path such as seismometer/seismometer100.png resolves to the file IconDownloadTask
            // saved for an HC entry with that path.
            String filePath = IconReference.getHcIconsDirectory() + "/" + path;

            BaseApplication.logIcons("IconSourceHc getDrawable: " + filePath);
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
