/*
 * Final summary screen of the keyfob flow, whose finish button hands control back through
 * controller.runFlow(). When lock mode was skipped, it hides the configuration summary and swaps
 * in the success layout's background. Otherwise it shows the stored code sequence and the timeout,
 * formatted as minutes and seconds.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.KeyFobRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.customViews.KeyFobCodeViewer;

public class KeyfobSuccessPage extends AddDevicePage {


    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_success_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_keyfob_success_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.keyfob_wizard_bg_success;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * Always true, so the base next-button handling never blocks here; the click action itself is
     * replaced in setupNextButton.
     */
    @Override
    protected boolean canAdvance() {
        return true;
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();
        nextButton.setText(R.string.finish);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.runFlow();
            }
        });
    }

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        inflater.inflate(R.layout.keyfob_success, layout);
        final boolean isSimple = ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().isLockModeSkipped();

        KeyFobCodeViewer viewer = (KeyFobCodeViewer) layout.findViewById(R.id.code_viewer);
        View summaryText = layout.findViewById(R.id.keyfob_conf_summary);
        TextView timeoutText = (TextView) layout.findViewById(R.id.timeout_value);

        if (isSimple) {
            // INVISIBLE rather than GONE keeps the summary's space in the layout; the code viewer
            // and timeout text are left unfilled.
            summaryText.setVisibility(View.INVISIBLE);
            applyBackgroundDelayed();
        } else {
            viewer.setSequence(((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().getSequence());
            timeoutText.setText(formatTimeout(((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().getTimeout()));
        }
    }

    private void applyBackgroundDelayed() {
        final int backgroundRes = controller.getStepProvider().getSuccessLayout().getBackgroundRes();


        // -1 marks that the success layout has no background, in which case the current image is
        // kept.
        if (-1 != backgroundRes) {
            // Posting to the image view runs the glyph change after the work already queued on the
            // view's thread rather than during createView.
            image.post(new Runnable() {
                @Override
                public void run() {
                    setGlyphRes(backgroundRes);
                    applyImage();
                }
            });
        }
    }

    /**
     * Integer division splits the total: 125 seconds gives 2 and 5, shown as "2m 5s"; seconds are
     * not zero-padded.
     */
    private String formatTimeout(int timeoutInSeconds) {
        int minutes = timeoutInSeconds / 60;
        int seconds = timeoutInSeconds % 60;
        return minutes + "m " + seconds + "s";
    }

    @Override
    public String getPageName() {
        return "Add Device - Success";
    }
}
