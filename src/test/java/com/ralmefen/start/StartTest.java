package com.ralmefen.start;

import static com.ralmefen.testsupport.AppRun.LOGIN;
import static com.ralmefen.testsupport.AppRun.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.StartFragment;
import com.ralmefen.hc_wizard.WelcomeStep;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The app starts from its launcher and connects to the controller stand-in. */
@RunWith(AppTestRunner.class)
public class StartTest {

    private final StandIns standIns = AppRun.standIns();

    @Test
    public void firstRunShowsTheWelcomeScreen() {
        DebugActivity activity = AppRun.launch().get();
        AppRun.await("welcome", () -> AppRun.fragment(activity, WelcomeStep.class) != null, activity);
        AppRun.awaitText(activity, activity.getString(R.string.welcome_title));
    }

    @Test
    public void laterRunConnectsToTheSavedController() {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.awaitText(activity, activity.getString(R.string.MAIN_VIEW_LIGHTS));
        assertEquals(activity.getString(R.string.connected_locally), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterRunWithAConfiguredButEmptyControllerOpensTheHome() {
        // the wizard's task list is finished, so it hands straight on to the home
        standIns.controller.setUpdateAvailable(null);
        standIns.controller.clearHome();
        for (String task : standIns.controller.getWizardSteps().keySet()) standIns.controller.setWizardStep(task, 1);
        AppRun.saveController(standIns.controller.getAddress(), standIns.controller.getSerial(), LOGIN, PASSWORD);
        DebugActivity activity = AppRun.launch().get();
        AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null, activity);
    }

    @Test
    public void findsTheControllerOnTheNetwork() {
        DebugActivity activity = notConnected();
        View finder = openFinder(activity);
        AppRun.await("the found controller", () -> finder.findViewById(R.id.server_name) != null, activity);
        assertEquals(standIns.controller.getSerial(), text(finder, R.id.server_name));
        assertEquals("127.0.0.1", text(finder, R.id.server_address));
    }

    @Test
    public void listsNoControllerWhenNoneAnswers() {
        // the discovery datagram goes where no controller listens (other test runs' stand-ins
        // may answer on 127.0.0.1)
        System.setProperty("ralmefen.discovery.address", "127.0.0.2");
        View finder = openFinder(notConnected());
        AppRun.waitFor(() -> false, 2000);
        assertEquals(View.VISIBLE, finder.findViewById(R.id.noServersFoundLayout).getVisibility());
        assertEquals(0, ((ListView) finder.findViewById(R.id.chooseServerListView)).getCount());
    }

    @Test
    public void connectsLocallyWithAddressLoginAndPassword() {
        standIns.controller.setUpdateAvailable(null);
        DebugActivity activity = notConnected();
        AppRun.connect(activity, standIns.controller.getAddress(), LOGIN, PASSWORD);
        AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null
                && AppRun.texts(activity).contains(activity.getString(R.string.MAIN_VIEW_LIGHTS)), activity);
        assertEquals(activity.getString(R.string.connected_locally), ShadowToast.getTextOfLatestToast());
        // the next start connects again by itself
        DebugActivity later = AppRun.launch().get();
        AppRun.await("home grid", () -> AppRun.fragment(later, MainFragment.class) != null, later);
    }

    @Test
    public void refusesAWrongPassword() {
        DebugActivity activity = notConnected();
        AppRun.connect(activity, standIns.controller.getAddress(), LOGIN, "wrong");
        AppRun.awaitText(activity, activity.getString(R.string.CONFIGURATION_VIEW_WRONG_LOGIN_OR_PASSWORD2));
        assertTrue(AppRun.fragment(activity, StartFragment.class) != null);
    }

    @Test
    public void connectsRemotelyWhenTheLocalAddressIsUnreachable() {
        standIns.controller.setUpdateAvailable(null);
        AppRun.signInCloud("user@example.com", "Secret123");
        AppRun.saveController("127.0.0.1:1", standIns.controller.getSerial(), LOGIN, PASSWORD);
        DebugActivity activity = AppRun.launch().get();
        AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null
                && AppRun.texts(activity).contains(activity.getString(R.string.MAIN_VIEW_LIGHTS)), activity);
        assertTrue(ConnectionManager.getCurrentSystem().isInRemote());
        assertEquals(activity.getString(R.string.connected_remote), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollingShowsAStateChangeMadeOnTheController() {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.awaitText(activity, activity.getString(R.string.energy) + " 0W");
        standIns.controller.setDeviceProperty(24, "power", "85.0");
        AppRun.awaitText(activity, activity.getString(R.string.energy) + " 85W");
    }

    /**
     * A later run whose saved controller is an old one, its login not held,
     * opens the connect screen (StartFragment, "not connected").
     */
    private DebugActivity notConnected() {
        AppRun.saveController("127.0.0.1:1", "HC2-000001", LOGIN, PASSWORD);
        ConnectionManager.getInstance().setLoggedIn(false);
        DebugActivity activity = AppRun.launch().get();
        AppRun.await("connect screen", () -> AppRun.fragment(activity, StartFragment.class) != null
                && AppRun.texts(activity).contains(activity.getString(R.string.label_not_connected)), activity);
        return activity;
    }

    /** Edit, then Find: the list of controllers found on the network. */
    private static View openFinder(DebugActivity activity) {
        View root = AppRun.fragment(activity, StartFragment.class).getView();
        AppRun.click(root.findViewById(R.id.startEditButton));
        AppRun.click(root.findViewById(R.id.startFindButton));
        return root;
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
