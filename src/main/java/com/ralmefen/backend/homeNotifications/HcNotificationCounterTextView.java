/*
 * Shows a popup count as badge text and hides itself when the count is zero or showing is switched
 * off. On attach it reads the count from the activity's homeNotifications and registers with the
 * application event bus. After that, PopupHideEvent and PopupShowEvent posts replace the count,
 * and detach unregisters. Every change goes through updateVisibility.
 */
package com.ralmefen.backend.homeNotifications;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events.PopupHideEvent;
import com.ralmefen.backend.d.a.Events.PopupShowEvent;

public class HcNotificationCounterTextView extends TextView {
    int count = 0;
    boolean canBeShown = true;

    public HcNotificationCounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanBeShown(boolean canBeShown) {
        this.canBeShown = canBeShown;
        updateVisibility();
    }

    void updateVisibility() {
        // Counts above 999 are capped in the label, so 1500 shows "999+". The text is written only
        // when the view becomes visible.
        String text = count > 999 ? "999+" : String.format("%s", count);
        if (count > 0 && getCanBeShown()) {
            this.setVisibility(View.VISIBLE);
            this.setText(text);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    public boolean getCanBeShown() {
        return canBeShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshCount();
        BaseApplication.getEventBus().register(this);
    }

    private void refreshCount() {
        // In a layout editor preview there is no running activity to ask, so the count stays 0 and
        // the view keeps its XML visibility.
        if (this.isInEditMode()) {
            return;
        }
        count = BaseActivity.getBaseInstance2().homeNotifications.getCurrentCount();
        updateVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the super call stops bus deliveries to a view that is leaving the
        // window.
        BaseApplication.getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(PopupHideEvent event) {
        count = event.isHolding;
        updateVisibility();
    }

    public void onEventMainThread(PopupShowEvent event) {
        count = event.isHolding;
        updateVisibility();
    }
}
