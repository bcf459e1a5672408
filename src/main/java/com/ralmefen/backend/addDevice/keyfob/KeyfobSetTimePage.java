/*
 * Final keyfob configuration step: the user picks an idle timeout, and saving pushes both settings
 * to the device, addressed by the found device's port. saveTime sends SetIdleTimeoutRequest and
 * then KeyFobCodesRequest with the lock code stored earlier. If both succeed, the wizard dialog is
 * dismissed and the flow advances; a failure at either step dismisses it and shows a short toast.
 * The timeout also round-trips through the request config on pause and resume.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.KeyFobRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.customViews.KeyFobTimeSetterView;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.KeyFobCodesRequest;
import com.ralmefen.dispatch.actions.SetIdleTimeoutRequest;

import java.util.List;

public class KeyfobSetTimePage extends AddDevicePage {
    /**
     * Set in createView and used by every handler, so those handlers depend on createView having
     * run first.
     */
    private KeyFobTimeSetterView timeSetterView;

    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_set_time_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_keyfob_set_time_subtitle;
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
    protected void hideFirstButton() {
        firstButton.setText(R.string.cancel);
        firstButton.setOnClickListener(v -> onCancelClicked(v));
    }

    private void onCancelClicked(View v) {
        controller.showPage(KeyfobLockModeIntroPage.class);
    }

    @Override
    protected void setupNextButton() {
        nextButton.setText(R.string.save);
        nextButton.setOnClickListener(v -> onSaveClicked(v));
    }

    /**
     * A time outside the view's limit makes the click do nothing and show no message.
     */
    private void onSaveClicked(View v) {
        if (timeSetterView.isWithinLimit()) {
            saveTime();
        }
    }

    private void saveTime() {
        // The port of the device found earlier in the flow serves as the id for both requests.
        final int id = controller.getAddDeviceRequest().getFoundDevice().getPort();
        // The timeout is copied from the setter view into the request config, then read from it.
        ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().setTimeout(timeSetterView.getTimeInSeconds());
        final int seconds = ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().getTimeout();
        // Read before the dialog opens and captured by the callbacks, so the list sent is the one
        // stored in the config when save was tapped.
        final List sequence = ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().getSequence();

        // The wizard dialog stays up across both requests; each of the three outcome paths below
        // dismisses it.
        showWizardDialog();

        // The idle timeout is saved first, the code sequence only after it succeeded
        remoteExecutor.sendWithCallback(new SetIdleTimeoutRequest(id, seconds), new ResponseCallback() {
            @Override
            public void onFailure(Object exception) {
                onSaveTimeFailure((ApiException) exception);
            }

            @Override
            public void onSuccess(Object object) {
                onSaveTimeSuccess((String) object);
            }

            public void onSaveTimeSuccess(String object) {
                KeyFobCodesRequest request = new KeyFobCodesRequest(id, sequence);
                remoteExecutor.sendWithCallback(request, new ResponseCallback() {
                    @Override
                    public void onFailure(Object exception) {
                        onSaveCodesFailure((ApiException) exception);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        onSaveCodesSuccess((String) object);
                    }

                    public void onSaveCodesSuccess(String object) {
                        onSaveSuccess();
                    }

                    // Pressing save again re-sends both requests from the start.
                    public void onSaveCodesFailure(ApiException exception) {
                        showSaveFailure();
                    }
                });
            }

            public void onSaveTimeFailure(ApiException exception) {
                showSaveFailure();
            }
        });
    }

    /**
     * Reached only once both requests have succeeded; the dialog is dismissed before advance()
     * leaves the page.
     */
    private void onSaveSuccess() {
        super.canAdvance();
        dismissWizardDialog();
        advance();

    }

    private void showSaveFailure() {
        dismissWizardDialog();
        Toast.makeText(nextButton.getContext(), R.string.page_keyfob_set_code_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        inflater.inflate(R.layout.keyfob_set_time, layout);
        timeSetterView = (KeyFobTimeSetterView) layout.findViewById(R.id.keyfob_time);
        setNextEnabled(false);

        // The setter view's validity flag drives the save button, which starts disabled until the
        // view reports true.
        timeSetterView.setValueListener(value -> onTimeChanged(value));
    }

    private void onTimeChanged(boolean value) {
        setNextEnabled(value);
    }


    @Override
    public void onResumed() {
        timeSetterView.setTimeInSeconds(((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().getTimeout());
    }

    /**
     * Saving the current value on pause lets onResumed restore it, even if the user never pressed
     * save.
     */
    @Override
    public void onPaused() {
        ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().setTimeout(timeSetterView.getTimeInSeconds());
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceKeyfobSetTime";
    }
}
