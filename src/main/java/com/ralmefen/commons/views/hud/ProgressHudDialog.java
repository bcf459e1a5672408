/*
 * Displays the progress-bar layout in a dialog with a transparent window. Because
 * setCancelable(false) blocks cancelling with the back key, the caller must dismiss it in code.
 */
package com.ralmefen.commons.views.hud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ralmefen.R;

public class ProgressHudDialog extends Dialog {

    public ProgressHudDialog(Context context, int theme) {
        super(context, theme);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_wizard_hud_progressbar);
    }


}
