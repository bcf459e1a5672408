package com.ralmefen.homed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.helpers.FileUtils;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** After connecting, the controller's device, room and scene icons are downloaded and shown. */
@RunWith(AppTestRunner.class)
public class IconSyncTest {

    @Test
    public void controllerIconsAreDownloadedAndShown() {
        DebugActivity activity = AppRun.launchConnected();
        File hc = FileUtils.getHcFile(activity, AppRun.standIns().controller.getSerial());
        AppRun.await("icons", () -> new File(hc, "devices/dimmer/dimmer40.png").length() > 0
                && new File(hc, "rooms/User1011.png").length() > 0 && new File(hc, "scenes/User1003.png").length() > 0, activity);
        // icons the app bundles (the "light" set) are not fetched
        assertFalse(new File(hc, "devices/light").exists());

        AppRun.openTile(activity, activity.getString(R.string.MAIN_VIEW_LIGHTS));
        assertTrue("Kitchen room icon", fromFile(item(activity, "Kitchen")));
        AppRun.openTile(activity, "Kitchen");
        AppRun.awaitText(activity, "Kitchen light");
        assertTrue("dimmer icon set", fromFile(item(activity, "Kitchen light")));

        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        AppRun.openTile(activity, activity.getString(R.string.MAIN_VIEW_SCENES));
        AppRun.openTile(activity, "Living room");
        AppRun.awaitText(activity, "Movie");
        assertTrue("Movie scene icon", fromFile(item(activity, "Movie")));
    }

    /** The smallest view around the text that holds an image: its tile or control. */
    private static View item(DebugActivity activity, String text) {
        View view = AppRun.findText(activity, text);
        while (image(view) == null) view = (View) view.getParent();
        return view;
    }

    private static ImageView image(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the item's image was decoded from a file (a downloaded icon) and not from the app's resources. */
    private static boolean fromFile(View item) {
        Drawable drawable = image(item).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap decoded = shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromBitmap();
        return decoded != null && shadowOf(decoded).getCreatedFromStream() instanceof FileInputStream;
    }
}
