package com.ralmefen.start;

import com.ralmefen.DebugActivity;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(com.ralmefen.testsupport.AppTestRunner.class)
public class StartTest {
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = AppRun.startStandIns();
        System.out.println("BEFORECLASS loader " + StartTest.class.getClassLoader());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void laterRun() {
        System.out.println("TEST loader " + StartTest.class.getClassLoader() + " " + standIns + " t=" + System.currentTimeMillis());
        com.ralmefen.backend.model.hc_system.HcSystem s = com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder.getInstance()
            .createWithDetails("admin", "admin", standIns.controller.getAddress(), standIns.controller.getSerial(), "");
        com.ralmefen.backend.app2.ConnectionManager cm = com.ralmefen.backend.app2.ConnectionManager.getInstance();
        s.update();
        cm.addHcSystem(s);
        cm.connectToHc(s.getSerializedName());
        cm.setAutoConnectHc(s.getSerializedName());
        cm.setLoggedIn(true);
        com.ralmefen.backend.app2.ServiceLocator.getInstance().getWizardLauncher().setShouldShowRalmefenId(false);
        DebugActivity activity = AppRun.launch().get();
        AppRun.waitFor(() -> false, 8000);
        System.out.println("FRAGMENTS " + AppRun.fragments(activity) + "\nTEXTS " + AppRun.texts(activity));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunShowsWelcome() {
        System.out.println("TEST loader " + StartTest.class.getClassLoader() + " " + standIns+ " t=" + System.currentTimeMillis());
        DebugActivity activity = AppRun.launch().get();
        AppRun.waitFor(() -> false, 2000);
        System.out.println("FRAGMENTS " + AppRun.fragments(activity) + "\nTEXTS " + AppRun.texts(activity));
    }
}
