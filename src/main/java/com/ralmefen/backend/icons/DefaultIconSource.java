/*
 * Icon source that ignores the given path and always returns the R.drawable.nieznane resource from
 * the application context.
 */
package com.ralmefen.backend.icons;

import android.graphics.drawable.Drawable;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;

public class DefaultIconSource implements IconSource {
    @Override
    public Drawable getDrawable2(String url) {
        return BaseApplication.getAppContext().getResources().getDrawable(R.drawable.nieznane);
    }

}
