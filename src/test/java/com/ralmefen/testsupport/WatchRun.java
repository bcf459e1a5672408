package com.ralmefen.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralmefen.app.App;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.cache.SceneCache;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.command.Request2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.dispatch.actions.ResultEventAction;
import com.ralmefen.dispatch.actions.ResultStatusAction;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.wear.MainActivity;
import com.ralmefen.wear.PhoneMessageListenerService;
import com.ralmefen.wear.WearMessageListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the watch app, run as its own program (@Config(application = WearApp.class)).
 * The phone runs beside it in the same process: its App is created by hand on the same base
 * context, so the phone's classes (ServiceLocator, ConnectionManager, WearMessenger) work as in
 * the phone's process, and both sides' Wearable listener services are started (Robolectric starts
 * no service by itself; the Wearable stand-in then hands each message to the matching one).
 */
public final class WatchRun {

    private WatchRun() {
    }

    /** The phone's App beside the watch's, and both listener services running. */
    public static App startPhone() {
        App phone = new App();
        shadowOf(phone).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        phone.onCreate();
        Robolectric.buildService(PhoneMessageListenerService.class).create();
        Robolectric.buildService(WearMessageListenerService.class).create();
        AppRun.idle();
        return phone;
    }

    /** Saves the stand-in controller on the phone and makes it the connected one, as a login does. */
    public static HcSystem connect(StandIns standIns) {
        HcSystem system = HcSystemFactoryHolder.getInstance().createWithDetails(AppRun.LOGIN, AppRun.PASSWORD,
                standIns.controller.getAddress(), standIns.controller.getSerial(), "");
        system.update();
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.addHcSystem(system);
        manager.connectToHc(system.getSerializedName());
        manager.setAutoConnectHc(system.getSerializedName());
        manager.setLoggedIn(true);
        return system;
    }

    /** Chooses all the controller's scenes for the watch, saved as WearScenesSelectionFragment saves them. */
    public static void chooseWatchScenes(HcSystem system) {
        new SceneCache().saveScenes(system.getSerializedName(), fetch(new ResultEventAction(), system).getItems(),
                fetch(new ResultStatusAction(), system).getIcons());
    }

    /** The controller's answer to the app's request. */
    @SuppressWarnings("unchecked")
    private static <R> R fetch(Request2<R> request, HcSystem system) {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        HcCommunicationManager.getInstance().execute(request, system, new ResponseCallback<R, Object>() {
            @Override
            public void onSuccess(R result) {
                answer[0] = result;
                done[0] = true;
            }

            @Override
            public void onFailure(Object error) {
                done[0] = true;
            }
        });
        if (!AppRun.waitFor(() -> done[0], 15000) || answer[0] == null) {
            throw new AssertionError("no answer to " + request.getClass().getSimpleName());
        }
        return (R) answer[0];
    }

    /** The watch's launcher screen, created and shown. */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle();
        return activity;
    }

    /** The screen that `from` started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " started " + intent + ", not " + type.getSimpleName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.idle();
        return activity;
    }

    /** Hands the result a finished screen set to the screen that started it. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }

    /** Waits up to 15 s and fails with the screen's texts when the condition never holds. */
    public static void await(String what, java.util.function.BooleanSupplier condition, Activity activity) {
        if (!AppRun.waitFor(condition, 15000)) {
            throw new AssertionError("no " + what + "; screen " + AppRun.texts(activity));
        }
    }
}
