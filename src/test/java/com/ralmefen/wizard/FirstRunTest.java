package com.ralmefen.wizard;

import static com.ralmefen.testsupport.AppRun.LOGIN;
import static com.ralmefen.testsupport.AppRun.PASSWORD;

import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.hc_wizard.connect.HcFinderFragment;
import com.ralmefen.hc_wizard.setup.CheckWifiErrorFragment;
import com.ralmefen.hc_wizard.setup.ConfigurePagerFragment;
import com.ralmefen.hc_wizard.setup.HcTypeFragment;
import com.ralmefen.hc_wizard.setup.WifiInfoFragment;
import com.ralmefen.hc_wizard.support.SupportFragment;
import com.ralmefen.hc_wizard.WelcomeStep;
import com.ralmefen.hc_wizard.connect.LocalLoginFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The first run's wizard: Welcome -> cloud login or LAN search -> controller login -> the app. */
@RunWith(AppTestRunner.class)
public class FirstRunTest {

    private final StandIns standIns = AppRun.standIns();

    @Test
    public void connectSignsInToTheCloudThenLogsInToTheFoundController() {
        DebugActivity activity = Wizard.welcome();
        Wizard.click(activity, WelcomeStep.class, R.id.connect);
        Wizard.type(activity, RalmefenIdLoginFragment.class, R.id.email, "user@example.com");
        Wizard.click(activity, RalmefenIdLoginFragment.class, R.id.loginButton);
        Wizard.type(activity, ResetPasswordFragment.class, R.id.password, "Secret123");
        Wizard.click(activity, ResetPasswordFragment.class, R.id.loginButton);
        Wizard.type(activity, LocalLoginFragment.class, R.id.localLogin, LOGIN);
        Wizard.type(activity, LocalLoginFragment.class, R.id.localPassword, PASSWORD);
        Wizard.click(activity, LocalLoginFragment.class, R.id.localLoginButton);
        AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null, activity);
    }

    @Test
    public void withoutInternetFindsTheControllerOnTheNetworkAndLogsIn() throws Exception {
        standIns.web.stop();
        ControllerStandIn controller = Wizard.controllerOnPort80(standIns);
        try {
            DebugActivity activity = Wizard.welcome();
            Wizard.click(activity, WelcomeStep.class, R.id.connect);
            Wizard.type(activity, LocalLoginFragment.class, R.id.localLogin, LOGIN);
            Wizard.type(activity, LocalLoginFragment.class, R.id.localPassword, "wrong");
            Wizard.click(activity, LocalLoginFragment.class, R.id.localLoginButton);
            Wizard.awaitDialog(activity, activity.getString(R.string.home_center_login_error_text));
            Wizard.type(activity, LocalLoginFragment.class, R.id.localPassword, PASSWORD);
            Wizard.click(activity, LocalLoginFragment.class, R.id.localLoginButton);
            AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null, activity);
            assertFalse(ConnectionManager.getCurrentSystem().isInRemote());
        } finally {
            controller.stop();
        }
    }

    @Test
    public void withoutInternetAndNoControllerShowsTheEmptyList() {
        standIns.web.stop();
        Wizard.noControllerAnswers(standIns);
        DebugActivity activity = Wizard.welcome();
        Wizard.click(activity, WelcomeStep.class, R.id.connect);
        View list = Wizard.screen(activity, HcFinderFragment.class);
        AppRun.await("not found", () -> list.findViewById(R.id.hcNotFound).getVisibility() == View.VISIBLE, activity);
    }

    @Test
    public void configureWithoutWifiThenWithoutAControllerLeadsToSupport() {
        standIns.web.stop();
        Wizard.noControllerAnswers(standIns);
        DebugActivity activity = Wizard.welcome();
        Wizard.click(activity, WelcomeStep.class, R.id.configure);
        Wizard.click(activity, HcTypeFragment.class, R.id.hc2);
        Wizard.click(activity, ConfigurePagerFragment.class, R.id.nextButton);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        Wizard.click(activity, WifiInfoFragment.class, R.id.nextButton);
        Wizard.screen(activity, CheckWifiErrorFragment.class);
        connectivity.setActiveNetworkInfo(wifi);
        Wizard.click(activity, CheckWifiErrorFragment.class, R.id.retryButton);
        Wizard.click(activity, WifiInfoFragment.class, R.id.nextButton);
        View support = Wizard.screen(activity, SupportFragment.class);
        assertFalse(((TextView) support.findViewById(R.id.number)).getText().toString().isEmpty());
    }
}
