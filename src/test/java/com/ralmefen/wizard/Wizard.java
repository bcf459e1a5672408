package com.ralmefen.wizard;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.hc_wizard.WelcomeStep;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Steps through the wizard's screens as a user does. */
final class Wizard {

    private Wizard() {
    }

    /** First run: the Welcome screen. */
    static DebugActivity welcome() {
        DebugActivity activity = AppRun.launch().get();
        screen(activity, WelcomeStep.class);
        return activity;
    }

    /** Waits until the wizard shows this screen, and gives its view. */
    static View screen(DebugActivity activity, Class<? extends Fragment> type) {
        AppRun.await(type.getSimpleName(), () -> {
            Fragment f = AppRun.fragment(activity, type);
            return f != null && f.getView() != null;
        }, activity);
        return AppRun.fragment(activity, type).getView();
    }

    /** Types into a field of this screen (waiting for the screen first). */
    static void type(DebugActivity activity, Class<? extends Fragment> type, int id, String text) {
        View field = screen(activity, type).findViewById(id);
        if (field instanceof RalmefenInputField) ((RalmefenInputField) field).setText(text);
        else ((TextView) field).setText(text);
    }

    /** Clicks a view of this screen (waiting for the screen first). */
    static void click(DebugActivity activity, Class<? extends Fragment> type, int id) {
        AppRun.click(screen(activity, type).findViewById(id));
    }

    /** Taps the home grid's tile with this title. */
    static void tapTile(DebugActivity activity, String title) {
        AppRun.await("tile " + title, () -> AppRun.findText(activity, title) != null, activity);
        View tile = AppRun.findText(activity, title);
        while (!(tile.getTag() instanceof String && ((String) tile.getTag()).startsWith("grid_item"))) {
            tile = (View) tile.getParent();
        }
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRun.idle();
    }

    /** Texts of the dialog shown last (empty when none shows). */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return new ArrayList<>();
        return AppRun.texts(dialog.getWindow().getDecorView());
    }

    /** Waits until the last dialog shows this text. */
    static void awaitDialog(DebugActivity activity, String text) {
        AppRun.await("dialog \"" + text + "\"", () -> dialog().contains(text), activity);
    }

    /**
     * No controller on the network: the stand-in is off, and the search asks an address where no
     * other test run's controller listens either (StandIns.stop restores the setting).
     */
    static void noControllerAnswers(StandIns standIns) {
        standIns.controller.stop();
        System.setProperty("ralmefen.discovery.address", "127.0.0.9");
    }

    /**
     * The controller as the LAN search finds it: the app connects to port 80 of the address that
     * answered, so the stand-in controller moves there (tests run as root). Stop it afterwards.
     */
    static ControllerStandIn controllerOnPort80(StandIns standIns) throws IOException {
        standIns.controller.stop();
        ControllerStandIn controller = new ControllerStandIn(ControllerStandIn.readData(StandIns.dataFile()));
        controller.start(StandIns.HOST, 80);
        standIns.cloud.addController(controller);
        controller.startDiscovery(StandIns.HOST);
        return controller;
    }
}
