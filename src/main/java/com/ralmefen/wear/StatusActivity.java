/*
 * Shows a brief status picture chosen by the launching intent's animation_type extra, then closes
 * itself two seconds later with a fade-out. onCreate picks the layout and image first and only
 * then schedules the delayed finish.
 */
package com.ralmefen.wear;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;

public class StatusActivity extends BaseWearActivity {

    private final Handler handler = new Handler();

    private void finishAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        }, 2000);
    }

    private void showImage(int resId) {
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(resId);
    }

    /**
     * Type 3 uses the layout with a text area and shows the error image plus the message; type 2
     * shows the cancelled image; every other value, including the default 1 from onCreate, shows
     * the accepted image. setContentView must come before showImage, because the image view is
     * looked up in the layout just set.
     */
    private void showStatus(int type, String errorMessage) {
        int image;
        if(type == 3){
            setContentView(R.layout.status_layout_with_message);
            showImage(R.drawable.error);
            showMessage(errorMessage);
            return;
        } else if(type == 2){
            setContentView(R.layout.status_layout_image);
            image = R.drawable.cancelled;
        } else {
            setContentView(R.layout.status_layout_image);
            image = R.drawable.accepted;
        }
        showImage(image);
    }

    private void showMessage(String errorMessage) {
        TextView errorMessageView = (TextView) findViewById(R.id.message);
        errorMessageView.setText(errorMessage);
        // Messages longer than 25 characters get 15 sp text: a 30-character message shrinks, while
        // a 20-character one keeps the layout's size.
        boolean isBigText = errorMessage.length() > 25;
        if(isBigText) {
            errorMessageView.setTextSize(15);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int event = intent.getIntExtra("animation_type", 1);
        String errorMessage = intent.getStringExtra("message");
        showStatus(event, errorMessage);
        finishAfterDelay();
    }
}
