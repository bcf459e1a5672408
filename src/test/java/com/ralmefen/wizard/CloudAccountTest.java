package com.ralmefen.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.fragments.ManageServersFragment;
import com.ralmefen.fragments.SettingsFragment;
import com.ralmefen.hc_wizard.WelcomeStep;
import com.ralmefen.hc_wizard.binding.migration.AccountMigrationFragment;
import com.ralmefen.hc_wizard.binding.newfibaroid.NewRalmefenIdFragment;
import com.ralmefen.hc_wizard.connect.LocalLoginFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordFragment;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceLoginFragment;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceRegistrationFragment;
import com.ralmefen.hc_wizard.verification.VerificationCodeFragment;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The cloud account in the first run's wizard (Welcome -> Connect with internet). */
@RunWith(AppTestRunner.class)
public class CloudAccountTest {

    private static final String EMAIL = "user@example.com";
    private static final String PASSWORD = "Secret123";

    private final StandIns standIns = AppRun.standIns();

    @Test
    public void newAccountAcceptsTheTermsIsVerifiedThenSignsIn() throws Exception {
        DebugActivity activity = signInScreen();
        Wizard.type(activity, RalmefenIdLoginFragment.class, R.id.email, "new@example.com");
        Wizard.click(activity, RalmefenIdLoginFragment.class, R.id.loginButton);
        Wizard.type(activity, NewRalmefenIdFragment.class, R.id.password, "Secret456");
        Wizard.type(activity, NewRalmefenIdFragment.class, R.id.confirmPassword, "Secret456");
        Wizard.click(activity, NewRalmefenIdFragment.class, R.id.continueToTermsAndPrivacy);
        Wizard.click(activity, TosAcceptanceRegistrationFragment.class, R.id.termsCheckbox);
        Wizard.click(activity, TosAcceptanceRegistrationFragment.class, R.id.bottomButton);
        Wizard.screen(activity, VerificationCodeFragment.class);
        assertTrue(AppRun.texts(activity).toString().contains("new@example.com"));
        JsonObject account = standIns.cloud.getAccount("new@example.com");
        assertEquals("Secret456", account.get("password").getAsString());
        assertEquals("2", account.getAsJsonArray("tosAccepted").get(0).getAsString());
        // not verified yet: the verification screen again after Next
        Wizard.click(activity, VerificationCodeFragment.class, R.id.resendEmail);
        Wizard.awaitDialog(activity, activity.getString(R.string.verification_email_resend_success) + " new@example.com.");
        assertEquals(2, standIns.cloud.getOutbox().size());
        Wizard.click(activity, VerificationCodeFragment.class, R.id.nextButton);
        Wizard.click(activity, RalmefenIdLoginFragment.class, R.id.loginButton);
        Wizard.screen(activity, VerificationCodeFragment.class);
        // the link in the mail
        HttpURLConnection link = (HttpURLConnection) new URL(standIns.cloud.getBaseUrl() + "/users/"
                + standIns.cloud.getVerificationCode("new@example.com") + "/verified").openConnection();
        link.setRequestMethod("POST");
        assertEquals(200, link.getResponseCode());
        Wizard.click(activity, VerificationCodeFragment.class, R.id.nextButton);
        Wizard.click(activity, RalmefenIdLoginFragment.class, R.id.loginButton);
        Wizard.type(activity, ResetPasswordFragment.class, R.id.password, "Secret456");
        Wizard.click(activity, ResetPasswordFragment.class, R.id.loginButton);
        // no old remote-access account: one is made for the new account, then the controller search
        Wizard.screen(activity, LocalLoginFragment.class);
        assertFalse(standIns.cloud.getAccount("new@example.com").get("raUname").getAsString().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedAndThePasswordCanBeReset() {
        DebugActivity activity = passwordScreen();
        Wizard.type(activity, ResetPasswordFragment.class, R.id.password, "wrong");
        Wizard.click(activity, ResetPasswordFragment.class, R.id.loginButton);
        AppRun.await("password error", () -> activity.getString(R.string.invalid_password).equals(String.valueOf(
                ((android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.password)).getChildAt(0)).getError())), activity);
        Wizard.click(activity, ResetPasswordFragment.class, R.id.forgotPassword);
        Wizard.awaitDialog(activity, activity.getString(R.string.ralmefen_id_reset_password_info));
        assertEquals("passwordReset", standIns.cloud.getOutbox().get(0).get("kind").getAsString());
        assertFalse(ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().isRalmefenIDConfigured());
    }

    @Test
    public void newTermsAreAcceptedOnSignIn() {
        standIns.cloud.setTermsOfService("3", true);
        DebugActivity activity = passwordScreen();
        Wizard.type(activity, ResetPasswordFragment.class, R.id.password, PASSWORD);
        Wizard.click(activity, ResetPasswordFragment.class, R.id.loginButton);
        Wizard.click(activity, TosAcceptanceLoginFragment.class, R.id.termsCheckbox);
        Wizard.click(activity, TosAcceptanceLoginFragment.class, R.id.bottomButton);
        Wizard.screen(activity, LocalLoginFragment.class);
        assertTrue(standIns.cloud.getAccount(EMAIL).getAsJsonArray("tosAccepted").toString().contains("\"3\""));
        CloudNode node = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode();
        assertTrue(node.isRalmefenIDConfigured());
        assertEquals(EMAIL, node.getCloudLogin());
    }

    @Test
    public void anOldRemoteAccessAccountIsBoundToTheCloudAccount() {
        standIns.cloud.unlinkRemoteAccess(EMAIL);
        DebugActivity activity = passwordScreen();
        Wizard.type(activity, ResetPasswordFragment.class, R.id.password, PASSWORD);
        Wizard.click(activity, ResetPasswordFragment.class, R.id.loginButton);
        Wizard.screen(activity, AccountMigrationFragment.class);
        AppRun.awaitText(activity, "jank");
        Wizard.type(activity, AccountMigrationFragment.class, R.id.password, "ra-pass");
        Wizard.click(activity, AccountMigrationFragment.class, R.id.nextButton);
        Wizard.screen(activity, LocalLoginFragment.class);
        assertEquals("jank", standIns.cloud.getAccount(EMAIL).get("raUname").getAsString());
    }

    @Test
    public void fromSettingsTheAccountIsSignedInAndItsControllersAreListed() {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.await("weather", () -> AppRun.texts(activity).stream().anyMatch(t -> t.endsWith("°C")), activity);
        String weather = AppRun.texts(activity).stream().filter(t -> t.endsWith("°C")).findFirst().get();
        Wizard.tapTile(activity, activity.getString(R.string.settings_title));
        Wizard.click(activity, SettingsFragment.class, R.id.ralmefenIdSettingsConfigure);
        assertTrue(Wizard.screen(activity, RalmefenIdLoginFragment.class).isShown());
        Wizard.type(activity, RalmefenIdLoginFragment.class, R.id.email, EMAIL);
        Wizard.click(activity, RalmefenIdLoginFragment.class, R.id.loginButton);
        assertTrue(Wizard.screen(activity, ResetPasswordFragment.class).isShown());
        Wizard.type(activity, ResetPasswordFragment.class, R.id.password, PASSWORD);
        Wizard.click(activity, ResetPasswordFragment.class, R.id.loginButton);
        AppRun.await("signed in", () -> ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().isRalmefenIDConfigured()
                && AppRun.fragment(activity, ResetPasswordFragment.class) == null, activity);
        // the home's weather strip shows the controller's weather again
        AppRun.awaitText(activity, weather);
        Wizard.tapTile(activity, activity.getString(R.string.settings_title));
        AppRun.awaitText(activity, EMAIL);
        Wizard.click(activity, SettingsFragment.class, R.id.settingsFind);
        Wizard.click(activity, ManageServersFragment.class, R.id.startEditButton);
        AppRun.await("the account's controller", () -> AppRun.texts(activity).toString().contains(standIns.controller.getSerial()), activity);
    }

    private static DebugActivity signInScreen() {
        DebugActivity activity = Wizard.welcome();
        Wizard.click(activity, WelcomeStep.class, R.id.connect);
        Wizard.screen(activity, RalmefenIdLoginFragment.class);
        return activity;
    }

    private static DebugActivity passwordScreen() {
        DebugActivity activity = signInScreen();
        Wizard.type(activity, RalmefenIdLoginFragment.class, R.id.email, EMAIL);
        Wizard.click(activity, RalmefenIdLoginFragment.class, R.id.loginButton);
        Wizard.screen(activity, ResetPasswordFragment.class);
        return activity;
    }
}
