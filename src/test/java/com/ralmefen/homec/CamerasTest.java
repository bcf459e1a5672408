package com.ralmefen.homec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.google.gson.JsonObject;
import com.ralmefen.backend.mjpeg.MjpegFrameReader;
import com.ralmefen.backend.mjpeg.MjpegSurfaceView;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.fragments.CameraFragment;
import com.ralmefen.fragments.CameraFullViewDialog;
import com.ralmefen.fragments.CamerasFragment;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.VideogateFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Cameras (grid, live view, PTZ, snapshot, full view) and the video gate (gate open, doorbell). */
@RunWith(AppTestRunner.class)
public class CamerasTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void cameraStreamsLiveMovesAndSendsASnapshot() {
        DebugActivity activity = openCamera("01 Garden camera");
        AppRun.awaitText(activity, "Garden camera");
        ViewGroup container = activity.findViewById(R.id.cameraContainer);
        AppRun.await("the live MJPEG view", () -> container.getChildAt(1) instanceof MjpegSurfaceView, activity);
        MjpegSurfaceView live = (MjpegSurfaceView) container.getChildAt(1);

        AppRun.touch(activity.findViewById(R.id.cameraButtonLeft), MotionEvent.ACTION_DOWN);
        AppRun.touch(activity.findViewById(R.id.cameraButtonLeft), MotionEvent.ACTION_UP);
        AppRun.await("pan left, then stop", () -> controller.getActionLog().containsAll(List.of("50 moveLeft", "50 moveStop")), activity);

        AppRun.click(activity.findViewById(R.id.cameraButtonCapturePicture));
        assertEquals(activity.getString(R.string.camera_image_sent), ShadowToast.getTextOfLatestToast());
        AppRun.await("the photo sent", () -> controller.getActionLog().contains("50 sendPhotoToUser 2"), activity);

        AppRun.click(container);
        Dialog fullView = ShadowDialog.getLatestDialog();
        assertTrue(fullView instanceof CameraFullViewDialog && fullView.isShowing());
        AppRun.click(fullView.findViewById(R.id.closeButton));
        assertTrue(!fullView.isShowing());

        activity.onBackPressed();
        AppRun.await("the camera grid", () -> AppRun.fragment(activity, CamerasFragment.class) != null, activity);
        // the system destroys the surface of a view that left the screen (Robolectric's stay)
        ShadowSurfaceView surface = Shadow.extract(live);
        surface.getFakeSurfaceHolder().getCallbacks().forEach(callback -> callback.surfaceDestroyed(live.getHolder()));
        AppRun.await("the stream stopped", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof MjpegSurfaceView.RenderThread), activity);
    }

    @Test
    public void cameraWithoutAStreamShowsSnapshots() {
        controller.setDeviceProperty(50, "MJPGPath", "/camera/50/none.mjpg");
        DebugActivity activity = openCamera("01 Garden camera");
        ImageView image = ((View) activity.findViewById(R.id.cameraContainer)).findViewById(R.id.cameraImage);
        AppRun.await("the JPEG fallback", () -> activity.getString(R.string.fallback_to_jpeg).equals(ShadowToast.getTextOfLatestToast())
                && image.getDrawable() != null, activity);
        activity.onBackPressed();
    }

    @Test
    public void videogateOpensTheGate() {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.EQUIPMENT_VIEW_VIDEOGATE));
        AppRun.await("the video gate", () -> AppRun.fragment(activity, VideogateFragment.class) != null, activity);
        AppRun.awaitText(activity, "Gate camera");
        View open = activity.findViewById(R.id.videogateOpen);
        AppRun.touch(open, MotionEvent.ACTION_DOWN);
        AppRun.await("the gate opened", () -> controller.getActionLog().contains("71 turnOn"), activity);
        AppRun.touch(open, MotionEvent.ACTION_UP);
        AppRun.await("the gate released", () -> controller.getActionLog().contains("71 turnOff"), activity);
        activity.onBackPressed();
    }

    @Test
    public void doorbellRingsAndOpensTheVideogate() {
        List<Object> sounds = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        DebugActivity activity = AppRun.launchConnected();
        controller.ringDoorbell(100);
        AppRun.await("the video gate", () -> AppRun.fragment(activity, VideogateFragment.class) != null, activity);
        AppRun.awaitText(activity, "Gate camera");
        assertEquals(1, sounds.size());
        activity.onBackPressed();
        AppRun.await("home", () -> AppRun.fragment(activity, MainFragment.class) != null, activity);
    }

    @Test
    public void mjpegFramesAreCutByLengthOrByTheEndMarker() throws Exception {
        byte[] first = jpeg(8, 6), second = jpeg(10, 4);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + first.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        stream.write(first);
        stream.write("\r\n--frame\r\nContent-Type: image/jpeg\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        stream.write(second);
        stream.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        MjpegFrameReader reader = new MjpegFrameReader(new ByteArrayInputStream(stream.toByteArray()));
        Bitmap a = reader.readBitmap(), b = reader.readBitmap();
        assertEquals(List.of(8, 6, 10, 4), List.of(a.getWidth(), a.getHeight(), b.getWidth(), b.getHeight()));
        // a stream that ends mid-frame fails, which makes the player fall back to snapshots
        MjpegFrameReader cut = new MjpegFrameReader(new ByteArrayInputStream(Arrays.copyOf(stream.toByteArray(), 60)));
        assertThrows(IOException.class, cut::readBitmap);
    }

    @Test
    public void cameraAddressesAndPanButtonsComeFromItsProperties() throws Exception {
        JsonObject garden = controller.getDevice(50), gate = controller.getDevice(52);
        garden.getAsJsonObject("properties").addProperty("IPAddress", "10.0.0.5:8080");
        garden.getAsJsonObject("properties").addProperty("JPGPath", "snap.jpg");
        IpCamera camera = (IpCamera) Device.fromJson2(new JSONObject(garden.toString()));
        assertEquals("http://10.0.0.5:8080/snap.jpg", camera.getJpegUrl());
        assertEquals("10.0.0.5:8080/camera/50/video.mjpg", camera.getMjpegUrl());
        assertTrue(camera.isRecordingSupported() && camera.isRecordingEnabled());
        IpCamera fixed = (IpCamera) Device.fromJson2(new JSONObject(gate.toString()));
        assertTrue(!fixed.isRecordingSupported() && !fixed.isRecordingEnabled());
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Home grid -> Cameras -> the camera tile with this title. */
    private static DebugActivity openCamera(String tile) {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.SECURITY_VIEW_CAMERAS));
        AppRun.awaitText(activity, tile);
        ImageView snapshot = ((View) AppRun.findText(activity, tile).getParent()).findViewById(R.id.cameraImage);
        AppRun.await("the tile's snapshot", () -> snapshot.getDrawable() != null, activity);
        AppRun.click((View) AppRun.findText(activity, tile).getParent());
        AppRun.await("the camera", () -> AppRun.fragment(activity, CameraFragment.class) != null, activity);
        return activity;
    }
}
