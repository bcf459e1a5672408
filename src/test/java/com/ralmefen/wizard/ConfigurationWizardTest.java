package com.ralmefen.wizard;

import static com.ralmefen.testsupport.AppRun.LOGIN;
import static com.ralmefen.testsupport.AppRun.PASSWORD;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.adddevice.AddDevicePageFragment;
import com.ralmefen.hc_wizard.accountstatus.AccountStatusFragment;
import com.ralmefen.hc_wizard.accountupdate.AccountUpdateFragment;
import com.ralmefen.hc_wizard.alarm.AlarmConfigurationFragment;
import com.ralmefen.hc_wizard.alarm.AlarmPinFragment;
import com.ralmefen.hc_wizard.hcname.HcNameStep;
import com.ralmefen.hc_wizard.location.LocationFragment;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;
import com.ralmefen.hc_wizard.success.WizardSuccessFragment;
import com.ralmefen.hc_wizard.verification2.VerificationFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** A new (empty) controller's configuration wizard after connecting to it. */
@RunWith(AppTestRunner.class)
@Config(shadows = {MapStandIn.ShadowMapView.class, MapStandIn.ShadowCameraUpdateFactory.class,
        MapStandIn.ShadowBitmapDescriptorFactory.class})
public class ConfigurationWizardTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void eachStepIsSavedOnTheControllerThenDevicesAreAdded() {
        DebugActivity activity = upToTheLocation();
        // location: the phone's current one, then the controller's name
        Wizard.click(activity, LocationFragment.class, R.id.useCurrentLocation);
        Wizard.click(activity, LocationFragment.class, R.id.nextButton);
        Wizard.type(activity, HcNameStep.class, R.id.hcName, "Cottage");
        Wizard.click(activity, HcNameStep.class, R.id.next);
        Wizard.click(activity, WizardSuccessFragment.class, R.id.nextButton);
        AppRun.await("add-device flow", () -> AppRun.fragment(activity, AddDevicePageFragment.class) != null, activity);
        assertEquals(51.1, controller.getHome().get("latitude").getAsDouble(), 1e-6);
        assertEquals(17.03, controller.getHome().get("longitude").getAsDouble(), 1e-6);
        assertEquals("Cottage", controller.getHome().get("hcName").getAsString());
        JsonObject steps = controller.getWizardSteps();
        for (String task : new String[]{"localUser", "alarm", "localization", "hcname"}) {
            assertEquals(task, 1, steps.get(task).getAsInt());
        }
    }

    /** With "use current location" left unchecked, the place on the map is saved, not the phone's. */
    @Test
    public void theLocationShownIsSavedWhenTheCurrentOneIsNotChosen() {
        DebugActivity activity = upToTheLocation();
        Wizard.click(activity, LocationFragment.class, R.id.nextButton);
        Wizard.screen(activity, HcNameStep.class);
        assertEquals(52.408773, controller.getHome().get("latitude").getAsDouble(), 1e-6);
        assertEquals(16.93431, controller.getHome().get("longitude").getAsDouble(), 1e-6);
    }

    /** The steps before the location: local user, confirmed with the mailed code, then alarm with a PIN. */
    private DebugActivity upToTheLocation() {
        DebugActivity activity = connectToNewController();
        Wizard.click(activity, ConfigurationStatusFragment.class, R.id.configure_button);
        // local user, confirmed with the code the controller mailed
        Wizard.type(activity, AccountUpdateFragment.class, R.id.email, "owner@example.com");
        Wizard.type(activity, AccountUpdateFragment.class, R.id.password, "Owner123");
        Wizard.type(activity, AccountUpdateFragment.class, R.id.confirm_password, "Owner123");
        Wizard.click(activity, AccountUpdateFragment.class, R.id.next);
        Wizard.screen(activity, VerificationFragment.class);
        Wizard.type(activity, VerificationFragment.class, R.id.verificationCode, controller.getConfirmationCode(2));
        Wizard.click(activity, VerificationFragment.class, R.id.nextButton);
        Wizard.click(activity, AccountStatusFragment.class, R.id.next);
        // alarm on, with a PIN
        Wizard.click(activity, AlarmConfigurationFragment.class, R.id.yesButton);
        for (int i = 0; i < 4; i++) {
            Wizard.type(activity, AlarmPinFragment.class, new int[]{R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4}[i], "" + (5 + i));
        }
        Wizard.click(activity, AlarmPinFragment.class, R.id.nextButton);
        return activity;
    }

    /** A later run connecting to a controller fresh from the box: the configuration status list. */
    private DebugActivity connectToNewController() {
        controller.setUpdateAvailable(null);
        controller.clearHome();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.1);
        here.setLongitude(17.03);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppRun.saveController(controller.getAddress(), controller.getSerial(), LOGIN, PASSWORD);
        DebugActivity activity = AppRun.launch().get();
        Wizard.screen(activity, ConfigurationStatusFragment.class);
        return activity;
    }
}
