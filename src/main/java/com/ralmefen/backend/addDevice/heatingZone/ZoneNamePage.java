/*
 * Wizard page where the user names a heating zone for the new device. It creates a zone when the
 * request has none selected and renames the selected one otherwise. State lives on the
 * controller's add-device request, viewed as AddDeviceCallbacks2.HeatingZoneView: setSubtitle and
 * applyGlow read its selected zone, and getZones reads its zone list. Next is enabled only while
 * the field holds non-blank text. canAdvance shows a progress dialog, runs the create or rename
 * call, and the callback moves on to HeatingZoneWeekdayPage or FailurePage.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.pages.FailurePage;
import com.ralmefen.backend.addDevice.pages.ListWidthHelper;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.HeatingZoneWrapper;
import com.ralmefen.commons.views.RalmefenInputField;

import java.util.List;

public class ZoneNamePage extends AddDevicePage {

    private RalmefenInputField nameField;

    // True when no zone was chosen yet, so a new zone gets created
    private boolean setSubtitle() {
        return applyGlow() == null;
    }

    // Zone chosen earlier in the wizard, if any
    private HeatingZone applyGlow() {
        return setTitle().getSelectedHeatingZone();
    }

    @Override
    public int getTitleRes() {
        // The title, the first-button options and the default text all depend on whether a zone is
        // already selected.
        if (setSubtitle()) {
            return R.string.page_create_heating_zone_title;
        } else {
            return R.string.page_edit_heating_zone_title;
        }
    }

    public AddDeviceCallbacks2.HeatingZoneView setTitle() {
        // The request must implement HeatingZoneView or this cast throws; every accessor on this
        // page goes through it.
        return (AddDeviceCallbacks2.HeatingZoneView) controller.getAddDeviceRequest();
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_create_heating_zone_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /////////////////////
    // Data management
    /////////////////////

    @Override
    protected boolean canAdvance() {
        String name = nameField.getText();
        // The text watcher disables next for blank text, but an empty name is still checked here,
        // before any dialog or network call.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        showWizardDialog();

        if (setSubtitle() ) {
            createZone(name);
        }
        else {
        	renameZone(name);
        }

        // Returns false in both branches; the page changes only from the create or save callback.
        return false;
    }

    private void createZone(String name) {
        ServiceLocator.getInstance().getHeatingZoneManager().loadZone(name, new HeatingZoneManager.ZoneLoadCallback() {
            @Override
            public void onLoaded(HeatingZone heatingZone) {
				dismissWizardDialog();

                // The loaded zone gets the device as a room and its default values. It is then
                // marked enabled and stored as the selected zone on the request, so later pages
                // and the success summary see it.
                HeatingZoneWrapper zoneWrapper = new HeatingZoneWrapper(heatingZone);
                zoneWrapper.addRoom(getDeviceModel());
                zoneWrapper.setDefaultValues();

                setTitle().setEnabled(true);
                setTitle().setSelectedHeatingZone(zoneWrapper.getHeatingZone());
                controller.showPage(HeatingZoneWeekdayPage.class);
            }

            @Override
            public void onFailed() {
                dismissWizardDialog();
                controller.showPage(FailurePage.class);
            }
        });
    }

    private void renameZone(String name) {
        // The new name is set through a wrapper around the selected zone, and saveZone is handed
        // that same selected zone, read again from the request.
        HeatingZoneWrapper zoneWrapper = new HeatingZoneWrapper(applyGlow());
        zoneWrapper.setName(name);
        ServiceLocator.getInstance().getHeatingZoneManager().saveZone(applyGlow(), new HeatingZoneManager.ModeCallback() {
            @Override
            public void onSuccess2() {
                dismissWizardDialog();
                controller.showPage(HeatingZoneWeekdayPage.class);
            }

            @Override
            public void onFailure2() {
                dismissWizardDialog();
                controller.showPage(FailurePage.class);
            }
        });
    }

    @Override
    protected void hideFirstButton() {
        // When editing a selected zone, the first button is hidden. When creating, it offers the
        // existing zones if the request lists any, and otherwise offers a skip to
        // ThermostatLastPage.
        if (!setSubtitle()) {
        	firstButton.setVisibility(View.GONE);
        } else if (!getZones().isEmpty()) {
            firstButton.setText(R.string.heating_zone_select);
            firstButton.setOnClickListener(this::onSelectZoneClicked);
        } else {
            firstButton.setText(R.string.skip);
            firstButton.setOnClickListener(this::onSkipClicked);
        }
    }

    private void onSelectZoneClicked(View view) { controller.showPage(ZoneListPage.class);}

    private void onSkipClicked(View view) {
        controller.showPage(ThermostatLastPage.class);
    }

    private List<HeatingZone> getZones() {
        return setTitle().getHeatingZones();
    }

    /////////////
    // Content
    /////////////

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        nameField = createNameField();
        nameField.setWidth(ListWidthHelper.getListWidth(container.getResources()));
        applyNamePadding();
        nameField.setMaxLength(30);
        nameField.setHint(R.string.page_hint_heating_zone_name);
        // The field is prefilled, so the check below can enable next right away from this starting
        // text.
        nameField.setText(defaultName());
        setNextEnabled(UiUtils.isNotBlank((CharSequence) nameField.getText()));
        container.addView(nameField);

        // Tapping the empty area around the field clears the field's focus and hides the keyboard.
        this.container.setOnClickListener(this::onNameConfirmed);
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                setNextEnabled(UiUtils.isNotBlank((CharSequence) text));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onNameConfirmed(View v) {
        UiUtils.clearFocusAndHideKeyboard(controller.getHost(), nameField);
    }

    private RalmefenInputField createNameField() {
        return new RalmefenInputField(container.getContext());
    }

    private void applyNamePadding() {
        int value = container.getResources()
                .getDimensionPixelSize(R.dimen.left_right_padding_add_device_set_name_edit_text);
        nameField.setPadding(value, 0, value, 0);
    }

    private String defaultName() {
        if (setSubtitle()) {
            // A new zone defaults to the prefix string, a space and the device name; for example,
            // a device named Kitchen gives the prefix followed by Kitchen. An existing zone keeps
            // its current name.
            return container.getResources().getString(R.string.heating_zone_name_prefix) + " " + getDeviceModel().getName();
        }
        return applyGlow().getName();
    }

    /////////////
    // Analytics
    /////////////

    @Override
    public String getPageName() {
        return "Add Heating Zone - Name";
    }
}
