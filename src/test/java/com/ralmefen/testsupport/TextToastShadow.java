package com.ralmefen.testsupport;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as Android builds it for the app's target SDK (28): with a view that holds the
 * message TextView (UiUtils.centerToastMessage centres it). Robolectric's toast has no view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
    private View view;

    @Implementation
    @Override
    protected View getView() {
        if (super.getView() != null) return super.getView();
        if (view == null) {
            FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
            TextView message = new TextView(frame.getContext());
            message.setId(android.R.id.message);
            frame.addView(message);
            view = frame;
        }
        return view;
    }
}
