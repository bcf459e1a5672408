/*
 * Shows the final page of the heating-zone flow. On creation it shows a toast saying whether a
 * schedule was added or changed, then hands control back to the controller with runFlow.
 * canAdvance returns false, so the base page's advance step is refused.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.pages.LoadingPage;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.HeatingZoneView;
import com.ralmefen.backend.app.BaseApplication;

/**
 * This is the finish page
 */
public class ThermostatSuccessPage2 extends LoadingPage {

  @Override
  public int getSubtitleRes() {
    return R.string.empty;
  }

  @Override
  public Class<?> getPageClass() {
    return getClass();
  }

  @Override
  public int getBackgroundRes2() {
    return R.drawable.wizard_bg_1;
  }

  @Override
  protected void setupNextButton() {
    super.setupNextButton();
  }

  @Override
  protected boolean canAdvance() {
    return false;
  }

  @Override
  protected void hideFirstButton() {
    // Hides the first button, so this page offers no action through it.
    firstButton.setVisibility(View.GONE);
  }

  @Override
  public int getTitleRes() {
    return R.string.page_keyfob_success_title;
  }

  @Override
  protected void createView(RelativeLayout baseView, LayoutInflater baseInflater) {

    // isEnabled on the request selects the added message; otherwise a selected heating zone
    // selects the changed message, and with neither no toast appears.
    if (getSuccessRes().isEnabled()) {
      BaseApplication.getInstance().showFormattedToast(R.string.schedule_added,
          Toast.LENGTH_LONG).show();
    } else if (getSuccessRes().getSelectedHeatingZone() != null) {
      BaseApplication.getInstance().showFormattedToast(R.string.schedule_changed,
          Toast.LENGTH_LONG).show();
    }

    // runFlow is called whether or not a toast was shown.
    controller.runFlow();
  }

  protected HeatingZoneView getSuccessRes() {
    // Assumes the add-device request implements HeatingZoneView; the cast throws otherwise.
    return (HeatingZoneView) controller.getAddDeviceRequest();
  }

  @Override
  public String getPageName() {
    return "Add Device Ralmefen Thermostat - Success";
  }
}
