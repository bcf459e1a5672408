package com.ralmefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.backend.api.fcm.FcmService;
import com.ralmefen.fragments.VideogateFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** The token registered with the controller, data messages shown, answers sent back. */
@RunWith(AppTestRunner.class)
public class PushTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A data message as Firebase delivers it to the app's messaging service. */
    private static void deliver(String info) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("info", info);
        Robolectric.buildService(FcmService.class, message).create().startCommand(0, 1);
    }

    private String interactive(int id, String category, String serial) {
        return "{\"type\":\"Interactive\",\"title\":\"Garage\",\"body\":\"Close the garage?\",\"id\":" + id
                + ",\"category\":\"" + category + "\",\"serialNumber\":\"" + serial + "\",\"from\":\"Home\","
                + "\"data\":\"{\\\"sceneId\\\":5}\"}";
    }

    private static Notification awaitShown(int id) {
        await("notification " + id, () -> notifications().getNotification(id) != null);
        return notifications().getNotification(id);
    }

    private static void await(String what, java.util.function.BooleanSupplier condition) {
        if (!AppRun.waitFor(condition, 15000)) throw new AssertionError("no " + what);
    }

    private boolean answered(String key, int id) {
        for (JsonObject answer : controller.getPushAnswers()) {
            if (answer.has(key) && answer.get(key).getAsString().equals(String.valueOf(id))) return true;
        }
        return false;
    }

    @Test
    public void interactivePushIsAnsweredFromItsNotification() throws Exception {
        AppRun.launchConnected();
        await("token registered", () -> !controller.getPushRegistrations().isEmpty());
        assertTrue(controller.getPushRegistrations().get(0).get("token").getAsString().length() > 0);

        deliver(interactive(77, "RUN_CANCEL", controller.getSerial()));
        Notification shown = awaitShown(77);
        assertEquals("Run", shown.actions[0].title.toString());
        assertEquals("Cancel", shown.actions[1].title.toString());

        shown.actions[0].actionIntent.send();
        await("answer", () -> answered("code", 77) && notifications().getNotification(77) == null);
    }

    /**
     * NO deletes the push on the controller; a push answered on another phone turns into "already
     * answered"; a Delete message removes the notification; a push for another controller is not
     * shown; a video-gate push opens the gate page from its notification.
     */
    @Test
    public void answersAndOtherMessages() throws Exception {
        DebugActivity activity = AppRun.launchConnected();

        deliver(interactive(78, "YES_NO", controller.getSerial()));
        Notification yesNo = awaitShown(78);
        assertEquals("No", yesNo.actions[1].title.toString());
        yesNo.actions[1].actionIntent.send();
        await("deleted", () -> answered("deleted", 78) && notifications().getNotification(78) == null);

        deliver(interactive(79, "RUN_CANCEL", controller.getSerial()));
        Notification run = awaitShown(79);
        answerElsewhere(79);
        run.actions[0].actionIntent.send();
        await("already answered", () -> notifications().getNotification(79) != null
                && notifications().getNotification(79).actions == null);

        deliver(interactive(80, "RUN_CANCEL", controller.getSerial()));
        awaitShown(80);
        deliver("{\"type\":\"Interactive\",\"id\":80,\"action\":\"Delete\",\"serialNumber\":\"" + controller.getSerial() + "\",\"from\":\"Home\"}");
        await("removed", () -> notifications().getNotification(80) == null);

        deliver(interactive(81, "RUN_CANCEL", "HC2-OTHER"));
        AppRun.waitFor(() -> false, 1000);
        assertNull(notifications().getNotification(81));

        deliver("{\"type\":\"videogate\",\"title\":\"Gate\",\"body\":\"Someone at the gate\",\"id\":82,\"serialNumber\":\""
                + controller.getSerial() + "\",\"from\":\"Home\"}");
        await("gate notification", () -> gateNotification() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the doorbell sound
        gateNotification().contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, open));
        await("gate page", () -> AppRun.fragment(activity, VideogateFragment.class) != null);
    }

    private static Notification gateNotification() {
        for (Notification n : notifications().getAllNotifications()) {
            if ("Gate (Home)".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    /** Another phone answers the push first (the controller's own API). */
    private void answerElsewhere(int id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(controller.getBaseUrl() + "/api/mobile/push/" + id).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[0]);
        }
        assertEquals(200, c.getResponseCode());
    }
}
