package com.ralmefen.wear;

import android.view.View;

import com.ralmefen.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;
import com.ralmefen.testsupport.WatchRun;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command of the watch app, not a test (surefire's default includes skip it): the watch
 * app under its own Application (WearApp) on a round watch screen, with the phone app beside it
 * in the same process (the stand-in controller saved and connected, watch consent given, its
 * scenes chosen for the watch) and the stand-ins running. It opens the watch's launcher screen,
 * prints its texts and draws it to target/watch-home.png (-Dralmefen.screens=DIR for another
 * folder). Run: mvn -B test -Dtest=StartWatch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@Config(application = WearApp.class, qualifiers = "w227dp-h227dp-round-watch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWatch {

    @Test
    public void start() throws IOException {
        WatchRun.startPhone();
        HcSystem system = WatchRun.connect(AppRun.standIns());
        ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(true);
        WatchRun.chooseWatchScenes(system);
        MainActivity home = WatchRun.launch();
        AppRun.waitFor(() -> home.findViewById(R.id.progressConatiner).getVisibility() != View.VISIBLE, 20000);
        File png = new File(System.getProperty("ralmefen.screens", "target"), "watch-home.png");
        AppRun.screenshot(home, png);
        System.out.println("Watch home screen " + AppRun.texts(home) + ", drawn to " + png.getAbsolutePath());
    }
}
