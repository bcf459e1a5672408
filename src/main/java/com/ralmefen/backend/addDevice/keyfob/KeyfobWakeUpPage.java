/*
 * Waits for the user to wake the keyfob and moves on as soon as the device reports in. While
 * resumed, the page is registered on the application event bus and a 30-second timeout is queued.
 * A CounterChangedEvent whose count is among the request's devices calls showNextStep and cancels
 * the timeout; if the timeout fires first, KeyfobFailPage is shown. The next button is hidden and
 * canAdvance returns false, so progress comes only from the event.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.AddDeviceRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.zone.api.PageStrings;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.CustomTypefaceSpan;

public class KeyfobWakeUpPage extends AddDevicePage {
    private TextView statusText;
    private ImageView iconView;
    /**
     * Created with the page, so it posts to the looper of whichever thread constructs the page.
     */
    private Handler handler = new Handler();
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel exactly what postDelayed
     * queued.
     */
    private Runnable timeoutTask = createTimeoutTask();

    /**
     * Called by the event bus only while registered; events for devices not in the request are
     * ignored.
     */
    public void onEvent(final Events.CounterChangedEvent event) {
        if (((AddDeviceRequest) controller.getAddDeviceRequest()).getDevices().contains(event.count)) {
            proceed();
        }
    }

    private void proceed() {
        controller.showNextStep(getPageClass());
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected boolean canAdvance() {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_wake_up_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.empty;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }


    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        inflater.inflate(config().getLayoutRes(), layout);

        nextButton.setVisibility(View.GONE);

        statusText = (TextView) layout.findViewById(config().getTextViewId());
        applyStatusText();

        iconView = (ImageView) layout.findViewById(config().getImageViewId());
        iconView.setImageResource(config().getImageRes());
    }

    private PageStrings config() {
        return controller.getStepProvider().getLastPage();
    }

    private void applyStatusText() {
        String beforeFirstSymbol = BaseApplication.getAppContext().getResources().getString(R.string.page_keyfob_adding_wakeup_1);
        String beforeSecondSymbol = BaseApplication.getAppContext().getResources().getString(R.string.page_keyfob_adding_wakeup_2);
        // Index math: with a first part of 10 chars and a second of 5, the first symbol sits at
        // index 10 and the second at 10 + 1 + 5 = 16.
        int offset = beforeFirstSymbol.length();
        int secondOffset = offset + 1 + beforeSecondSymbol.length();
        // "c" and "p" are rendered as keyfob button symbols by the symbol font
        String fullText = beforeFirstSymbol + "c" + beforeSecondSymbol + "p";

        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        highlightSymbol(offset, builder);
        highlightSymbol(secondOffset, builder);
        statusText.setText(builder);
    }

    private void highlightSymbol(int offset, SpannableStringBuilder builder) {
        // The font is loaded from assets on each call, so twice per status text.
        Typeface font = Typeface.createFromAsset(BaseApplication.getAppContext()
                .getAssets(), "fonts/Keyfob-symbols-Regular.otf");
        // Each span covers just one character; the typeface span is exclusive-inclusive, so text
        // inserted right after the symbol would also take the symbol font.
        builder.setSpan(new CustomTypefaceSpan("", font), offset, offset + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), offset, offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(2.0f), offset, offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private Runnable createTimeoutTask() {
        return () -> onTimeout();
    }

    private void onTimeout() {
        controller.showPage(KeyfobFailPage.class);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        BaseApplication.getEventBus().register(this);
        // Every resume queues a fresh 30-second window, and onPaused removes it, so pausing
        // restarts the countdown rather than stacking tasks.
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        handler.postDelayed(timeoutTask, 30000);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        BaseApplication.getEventBus().unregister(this);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceKeyfobWakeUp";
    }

}
