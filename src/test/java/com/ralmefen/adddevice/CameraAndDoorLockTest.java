package com.ralmefen.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.addDevice.AddDeviceListItem;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.CameraCredentialsPage;
import com.ralmefen.backend.addDevice.pages.CameraNamePage;
import com.ralmefen.backend.addDevice.pages.CameraSelectPage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.PageAddDoorlockLast;
import com.ralmefen.backend.addDevice.pages.PageAddDoorlockSelectUsers;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** An IP camera and a door lock added from Settings' add-device welcome page. */
@RunWith(AppTestRunner.class)
public class CameraAndDoorLockTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void addsAnIpCamera() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add_camera));
        AddFlow.await(activity, CameraSelectPage.class);
        AddFlow.press(activity, activity.getString(AddDeviceListItem.CameraModel.SHARX.getTextResId()));
        AddFlow.next(activity);
        AddFlow.await(activity, CameraCredentialsPage.class);
        // the controller stand-in serves the pictures of its camera N under /camera/N/ (SHARX: snapshot.jpg)
        String address = controller.getAddress() + "/camera/" + nextDeviceId();
        ((EditText) activity.findViewById(R.id.addCameraIp)).setText(address);
        ((EditText) activity.findViewById(R.id.addCameraLogin)).setText("cam");
        ((EditText) activity.findViewById(R.id.addCameraPassword)).setText("secret");
        AddFlow.next(activity);
        AddFlow.await(activity, CameraNamePage.class);
        AddFlow.type(activity, "Porch camera");
        AddFlow.next(activity);
        AddFlow.await(activity, ChooseRoomPage.class);
        AddFlow.press(activity, "Garden");
        AddFlow.next(activity);
        AddFlow.await(activity, AddDeviceLastPage.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_success_subtitle));

        JsonObject camera = AddFlow.device(controller, "Porch camera");
        assertEquals("com.ralmefen.ipCamera", camera.get("type").getAsString());
        assertEquals(13, camera.get("roomID").getAsInt());
        JsonObject properties = camera.getAsJsonObject("properties");
        assertEquals(address, properties.get("IPAddress").getAsString());
        assertEquals("cam", properties.get("Username").getAsString());
        assertEquals("secret", properties.get("Password").getAsString());
        assertEquals(AddDeviceListItem.CameraModel.SHARX.getJpgPath(), properties.get("JPGPath").getAsString());
        AddFlow.finish(activity);
        assertTrue(AddFlow.shows(activity, "Porch camera", activity.getString(R.string.SECURITY_VIEW_CAMERAS)));
        // its tile shows a picture fetched from that address: the spinner goes once a picture is in
        View tile = (View) AppRun.findText(activity, "03 Porch camera").getParent();
        AppRun.await("the picture", () -> tile.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE, activity);
    }

    /** The id the controller gives the next device: one above every id it holds. */
    private int nextDeviceId() {
        int max = 0;
        for (String list : new String[]{"devices", "linkedDevices"}) {
            for (JsonElement device : controller.getList(list)) max = Math.max(max, AddFlow.id(device));
        }
        return max + 1;
    }

    @Test
    public void addsADoorLockWithItsUsersRights() {
        DebugActivity activity = doorLockUpToItsRoom();
        AddFlow.next(activity);
        AddFlow.await(activity, PageAddDoorlockLast.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_add_doorlock_last_subtitle));

        JsonObject lock = AddFlow.device(controller, "Back door");
        assertEquals("com.ralmefen.doorLock", lock.get("type").getAsString());
        assertEquals(14, lock.get("roomID").getAsInt());
        // anna (user 5) may now use the lock
        assertTrue(AddFlow.named(controller.getList("users"), "anna").getAsJsonArray("deviceRights").contains(lock.get("id")));
        AddFlow.finish(activity);
        assertTrue(AddFlow.shows(activity, "Back door", activity.getString(R.string.MAIN_VIEW_ROOMS), "Hall"));
    }

    /** The lock is gone from the controller before the last page: the failure stays, and no user gets its rights. */
    @Test
    public void aDoorLockThatCannotBeAddedShowsTheFailure() throws Exception {
        int lock = nextDeviceId();
        DebugActivity activity = doorLockUpToItsRoom();
        // another phone removes the found lock (the controller's own API)
        HttpURLConnection removal = (HttpURLConnection) new URL(controller.getBaseUrl() + "/api/devices/" + lock).openConnection();
        removal.setRequestMethod("DELETE");
        removal.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, removal.getResponseCode());
        AddFlow.next(activity);
        AddFlow.await(activity, PageAddDoorlockLast.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_add_doorlock_last_error));
        AppRun.waitFor(() -> false, 1000);
        assertTrue(AppRun.texts(activity).contains(activity.getString(R.string.page_add_doorlock_last_error)));
        assertFalse(AddFlow.named(controller.getList("users"), "anna").getAsJsonArray("deviceRights").contains(new JsonPrimitive(lock)));
    }

    /** Settings' add door lock: found, named "Back door", every user ticked, the Hall chosen. */
    private static DebugActivity doorLockUpToItsRoom() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add_doorlock));
        AddFlow.await(activity, FoundDevicePage.class);
        AddFlow.next(activity);
        AddFlow.await(activity, NamePage.class);
        AddFlow.type(activity, "Back door");
        AddFlow.next(activity);
        AddFlow.await(activity, PageAddDoorlockSelectUsers.class);
        AppRun.awaitText(activity, "anna");
        AddFlow.checkAll(activity);
        AddFlow.next(activity);
        AddFlow.await(activity, ChooseRoomPage.class);
        AddFlow.press(activity, "Hall");
        return activity;
    }
}
