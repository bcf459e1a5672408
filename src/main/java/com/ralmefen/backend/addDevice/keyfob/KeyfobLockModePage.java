/*
 * Lets the user enter a keyfob lock code by tapping six symbol buttons and stores the resulting
 * sequence in the request's keyfob config. Layout and view ids come from the step provider's
 * select-page KeyfobConfig. The next button stays disabled until the code view reports a valid
 * value, and canAdvance copies the sequence only when the code is complete. onPaused and onResumed
 * save and restore the sequence through the config, so input survives leaving and returning to the
 * page.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.KeyFobRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.zone.api.KeyfobConfig;
import com.ralmefen.backend.customViews.KeyFobCodeEnterView;

public class KeyfobLockModePage extends AddDevicePage {
    /**
     * Created in createView; onResumed, onPaused and canAdvance all read it, so they depend on
     * createView having run first.
     */
    private KeyFobCodeEnterView codeEnterView;

    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_lock_mode_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_keyfob_lock_mode_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected boolean canAdvance() {
        // An incomplete code keeps the flow on this page and leaves the stored sequence unchanged.
        if (codeEnterView.isComplete()) {
            ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().setSequence(codeEnterView.getSequence());
            return true;
        }
        return false;
    }

    @Override
    protected void hideFirstButton() {
        firstButton.setText(R.string.cancel);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showPage(KeyfobLockModeIntroPage.class);
            }
        });

    }

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        inflater.inflate(config().getLayoutRes(), layout);

        codeEnterView = (KeyFobCodeEnterView) layout.findViewById(config().getCodeViewId());

        // Starts disabled; the value listener below toggles it whenever the code view reports a
        // change.
        setNextEnabled(false);
        bindSymbolButtons(layout);

        codeEnterView.setValueListener(new AppCallbacks.ValueChangeListener() {
            @Override
            public void onValueChange(boolean value) {
                setNextEnabled(value);
            }
        });
    }

    /**
     * Fetched from the step provider on every call rather than cached, so each lookup reflects the
     * provider's current select page.
     */
    private KeyfobConfig config() {
        return controller.getStepProvider().getSelectPage();
    }

    private void bindSymbolButtons(RelativeLayout layout) {
        // One shared listener maps the clicked view id back to a symbol; each id is compared
        // separately, so a click adds one symbol for every id it matches.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == config().getCircleButtonId()) {
                    codeEnterView.addButton(KeyFobCodeEnterView.CodeButton.CIRCLE);
                }
                if (id == config().getCrossButtonId()) {
                    codeEnterView.addButton(KeyFobCodeEnterView.CodeButton.CROSS);
                }
                if (id == config().getSquareButtonId()) {
                    codeEnterView.addButton(KeyFobCodeEnterView.CodeButton.SQUARE);
                }
                if (id == config().getMinusButtonId()) {
                    codeEnterView.addButton(KeyFobCodeEnterView.CodeButton.MINUS);
                }
                if (id == config().getPlusButtonId()) {
                    codeEnterView.addButton(KeyFobCodeEnterView.CodeButton.PLUS);
                }
                if (id == config().getTriangleButtonId()) {
                    codeEnterView.addButton(KeyFobCodeEnterView.CodeButton.TRIANGLE);
                }
            }
        };
        // Each of the six ids must exist in the inflated layout, otherwise findViewById returns
        // null and setOnClickListener throws.
        layout.findViewById(config().getCircleButtonId()).setOnClickListener(listener);
        layout.findViewById(config().getCrossButtonId()).setOnClickListener(listener);
        layout.findViewById(config().getSquareButtonId()).setOnClickListener(listener);
        layout.findViewById(config().getMinusButtonId()).setOnClickListener(listener);
        layout.findViewById(config().getPlusButtonId()).setOnClickListener(listener);
        layout.findViewById(config().getTriangleButtonId()).setOnClickListener(listener);
    }

    @Override
    public void onResumed() {
        // Restores whatever sequence the config holds, so after the intro page resets the config
        // this shows the reset value.
        codeEnterView.setSequence(((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().getSequence());
    }

    @Override
    public void onPaused() {
        ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().setSequence(codeEnterView.getSequence());
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceKeyfobLockMode";
    }
}
