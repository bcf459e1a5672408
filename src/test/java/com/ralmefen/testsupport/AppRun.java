package com.ralmefen.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.StartFragment;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.stubs.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for every job's tests (run them with @RunWith(AppTestRunner.class)): the stand-ins,
 * launching the app from its launcher, connecting, waiting, reading and drawing the screen.
 */
public final class AppRun {

    /** Login and password of the controller stand-in's administrator. */
    public static final String LOGIN = "admin";
    public static final String PASSWORD = "admin";

    private AppRun() {
    }

    /** This test's stand-ins (AppTestRunner starts fresh ones before the app). */
    public static StandIns standIns() {
        return Servers.get();
    }

    /**
     * Launches the launcher activity as Android does, on a phone on Wi-Fi (the system's sticky
     * battery state and a connected Wi-Fi network, which the app reads at start).
     */
    public static ActivityController<DebugActivity> launch() {
        App app = App.getInstance();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        connectivity.setActiveNetworkInfo(wifi);
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        idle();
        return controller;
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * A later run's state, as a first run (launched and closed) and a connect leave it: the
     * controller at this address saved, active and auto-connected, its login held, the cloud
     * account step behind. Call before launch().
     */
    public static void saveController(String address, String serial, String login, String password) {
        launch().pause().stop().destroy();
        HcSystem system = HcSystemFactoryHolder.getInstance().createWithDetails(login, password, address, serial, "");
        system.serialize();
        ConnectionManager.getInstance().connectToHc(system.getSerializedName());
        ConnectionManager.getInstance().setAutoConnectHc(system.getSerializedName());
        ConnectionManager.getInstance().setLoggedIn(true);
        ServiceLocator.getInstance().getWizardLauncher().setShouldShowRalmefenId(false);
    }

    /**
     * A later run with the stand-in controller saved (no update pending on it, so the home grid
     * shows and not the update offer): launches and waits until the home grid shows.
     */
    public static DebugActivity launchConnected() {
        StandIns standIns = standIns();
        standIns.controller.setUpdateAvailable(null);
        saveController(standIns.controller.getAddress(), standIns.controller.getSerial(), LOGIN, PASSWORD);
        DebugActivity activity = launch().get();
        await("home grid", () -> fragment(activity, MainFragment.class) != null, activity);
        return activity;
    }

    /**
     * The cloud account signed in, as the app's cloud login does it (CloudLoginHandler on the
     * configured user node): credentials on the node, then its tokens fetched from the cloud.
     */
    public static void signInCloud(String email, String password) {
        CloudNode node = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode();
        boolean[] done = new boolean[2];
        node.configure(new CloudNode.ConfigureCallback() {
            @Override public void onConfigured() { done[0] = true; }
            @Override public void onConfigureFailed(ApiException e) { throw new AssertionError(e); }
        });
        if (!waitFor(() -> done[0], 20000)) throw new AssertionError("cloud not configured");
        node.setCloudLogin(email);
        node.setCloudPassword(password);
        node.getAccessToken(new ResponseCallback<String, ApiException>() {
            @Override public void onSuccess(String token) { done[1] = true; }
            @Override public void onFailure(ApiException e) { throw new AssertionError(e); }
        });
        if (!waitFor(() -> done[1], 20000)) throw new AssertionError("not signed in to the cloud");
    }

    /**
     * On the connect screen (StartFragment): opens its "add manually" page, enters the
     * controller's address, login and password and presses Next.
     */
    public static void connect(DebugActivity activity, String address, String login, String password) {
        await("connect screen", () -> fragment(activity, StartFragment.class) != null, activity);
        View root = fragment(activity, StartFragment.class).getView();
        for (int i = 0; i < 3 && root.findViewById(R.id.startLocalIp) == null; i++) {
            View next = root.findViewById(R.id.startAddServerButton) != null
                    ? root.findViewById(R.id.startAddServerButton) : root.findViewById(R.id.startEditButton);
            click(next);
        }
        ((EditText) root.findViewById(R.id.startCentralName)).setText("Home");
        ((EditText) root.findViewById(R.id.startLocalIp)).setText(address);
        ((EditText) root.findViewById(R.id.localLogin)).setText(login);
        ((EditText) root.findViewById(R.id.localPassword)).setText(password);
        click(root.findViewById(R.id.startNextButton));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps (touch down and up, as a finger does) the home grid tile with this title, opening its page. */
    public static void openTile(DebugActivity activity, String title) {
        View tile = findTile(activity.getWindow().getDecorView(), title);
        if (tile == null) throw new AssertionError("no tile " + title + "; screen " + texts(activity));
        touch(tile, android.view.MotionEvent.ACTION_DOWN);
        touch(tile, android.view.MotionEvent.ACTION_UP);
    }

    /** The visible grid tile under view that shows this title (a page title may show it too). */
    private static View findTile(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (String.valueOf(view.getTag()).startsWith("grid_item")) return find(view, title) != null ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View tile = findTile(((ViewGroup) view).getChildAt(i), title);
                if (tile != null) return tile;
            }
        }
        return null;
    }

    /** One touch event (ACTION_DOWN, ACTION_UP ...) at the view's top left corner. */
    public static void touch(View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 5, 5, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (letting background threads work) until the condition holds. */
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

    /** Waits up to 20 s; fails with the fragments and texts on screen when the condition never holds. */
    public static void await(String what, BooleanSupplier condition, DebugActivity activity) {
        if (!waitFor(condition, 20000)) {
            throw new AssertionError("no " + what + "; fragments " + fragments(activity) + ", screen " + texts(activity));
        }
    }

    /** Waits until the text shows on screen. */
    public static void awaitText(DebugActivity activity, String text) {
        await("\"" + text + "\"", () -> texts(activity).contains(text), activity);
    }

    /** Fragments now added and not hidden. */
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

    /** Texts of the visible text views (buttons and fields too), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Texts of the visible text views under this view (a dialog's window, say). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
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

    /** The visible view showing this text, or null. */
    public static View findText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The visible view under root showing this text, or null. */
    public static View findText(View root, String text) {
        return find(root, text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Draws the window into a PNG (real pixels need @GraphicsMode(GraphicsMode.Mode.NATIVE) on the
     * test). Lays the window out at the display size first.
     */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the call and waits (20 s at most) for its callback: the result, or the error. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object answer(java.util.function.Consumer<ResponseCallback> call) {
        Object[] result = new Object[1];
        call.accept(new ResponseCallback() {
            @Override public void onSuccess(Object response) { result[0] = response; }
            @Override public void onFailure(Object error) { result[0] = error; }
        });
        if (!waitFor(() -> result[0] != null, 20000)) throw new AssertionError("no answer");
        return result[0];
    }
}
