package com.ralmefen.start;

import com.ralmefen.DebugActivity;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Pstart; not part of the normal test run): starts the stand-ins,
 * launches the launcher with the manifest's App through Robolectric, as on a later run with the
 * controller stand-in saved (login admin/admin), so the app connects to it; then prints the texts
 * the screen shows and draws it into a PNG (-Dstart.png, default target/start-screen.png).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("controller stand-in " + AppRun.standIns().controller.getSerial() + " at "
                + AppRun.standIns().controller.getAddress() + " (login admin/admin)");
        DebugActivity activity = AppRun.launchConnected();
        AppRun.waitFor(() -> false, 1000);
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        AppRun.screenshot(activity, png);
        System.out.println("screen " + AppRun.fragments(activity) + ":");
        for (String text : AppRun.texts(activity)) System.out.println("  " + text);
        System.out.println("drawn into " + png.getAbsolutePath());
    }
}
