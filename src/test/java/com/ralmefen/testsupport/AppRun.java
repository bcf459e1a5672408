package com.ralmefen.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.app.App;
import com.ralmefen.stubs.StandIns;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support: stand-ins, launching the app from its launcher, waiting, reading the screen. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-ins (call in @BeforeClass: the Application is created before @Before). */
    public static StandIns startStandIns() throws Exception {
        return StandIns.start();
    }

    /** Launches the launcher activity as Android does (the system's sticky battery state first). */
    public static ActivityController<DebugActivity> launch() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100);
        App.getInstance().sendStickyBroadcast(battery);
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Waits up to 15 s and fails with the screen's texts when the condition never holds. */
    public static void await(String what, BooleanSupplier condition, DebugActivity activity) {
        if (!waitFor(condition, 15000)) {
            throw new AssertionError("no " + what + "; fragments " + fragments(activity) + ", screen " + texts(activity));
        }
    }

    /** Fragments now added and visible. */
    public static List<Fragment> fragments(DebugActivity activity) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) shown.add(f);
        }
        return shown;
    }

    public static <T extends Fragment> T fragment(DebugActivity activity, Class<T> type) {
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Texts of the visible text views, in layout order. */
    public static List<String> texts(DebugActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
