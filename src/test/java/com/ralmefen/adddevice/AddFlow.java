package com.ralmefen.adddevice;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Drives the add-device screen (its page frame, lists and fields) for this package's tests. */
final class AddFlow {

    private AddFlow() {
    }

    /** The app connected, Settings opened from the home grid and its button (add device, add room ...) pressed. */
    static DebugActivity fromSettings(int button) {
        DebugActivity activity = AppRun.launchConnected();
        settings(activity, button);
        return activity;
    }

    /** Settings opened from the home grid and its button pressed. */
    static void settings(DebugActivity activity, int button) {
        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        AppRun.await("home grid", () -> AppRun.findText(activity, activity.getString(R.string.settings_title)) != null, activity);
        AppRun.openTile(activity, activity.getString(R.string.settings_title));
        AppRun.await("Settings", () -> activity.findViewById(button) != null && activity.findViewById(button).isShown(), activity);
        AppRun.click(activity.findViewById(button));
    }

    /** The page on the add-device screen, or null while none shows. */
    static AddDevicePage page(DebugActivity activity) {
        AddDevicePageFragment fragment = AppRun.fragment(activity, AddDevicePageFragment.class);
        return fragment == null || !screen(activity).isShown() ? null : ReflectionHelpers.getField(fragment, "page");
    }

    /** Waits until a page of this class shows. */
    static void await(DebugActivity activity, Class<?> pageClass) {
        AppRun.await(pageClass.getSimpleName(), () -> pageClass.isInstance(page(activity)), activity);
    }

    static View screen(DebugActivity activity) {
        return activity.findViewById(R.id.addDeviceFragmentsFrameLayout);
    }

    static void next(DebugActivity activity) {
        AppRun.click(screen(activity).findViewById(R.id.addDeviceSecondButton));
    }

    /** Finishes the flow: the app connects again to load the changed home and shows its home grid. */
    static void finish(DebugActivity activity) {
        int toasts = ShadowToast.shownToastCount();
        next(activity);
        String connected = activity.getString(R.string.connected_locally);
        AppRun.await("home grid", () -> page(activity) == null && AppRun.fragment(activity, MainFragment.class) != null
                && ShadowToast.shownToastCount() > toasts && connected.equals(ShadowToast.getTextOfLatestToast()), activity);
        AppRun.waitFor(() -> false, 500);
    }

    static void first(DebugActivity activity) {
        AppRun.click(screen(activity).findViewById(R.id.addDeviceFirstButton));
    }

    /** Presses the page's button or list row that shows this text. */
    static void press(DebugActivity activity, String text) {
        List<ListView> lists = new ArrayList<>();
        views(screen(activity), ListView.class, lists);
        for (ListView list : lists) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (AppRun.texts(row).contains(text)) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    AppRun.idle();
                    return;
                }
            }
        }
        AppRun.await("\"" + text + "\"", () -> AppRun.findText(activity, text) != null, activity);
        AppRun.click(AppRun.findText(activity, text));
    }

    /** Ticks the page's check boxes. */
    static void checkAll(DebugActivity activity) {
        List<CheckBox> boxes = new ArrayList<>();
        views(screen(activity), CheckBox.class, boxes);
        for (CheckBox box : boxes) if (!box.isChecked()) AppRun.click(box);
    }

    static boolean hasField(DebugActivity activity) {
        return field(screen(activity)) != null;
    }

    /** Types into the page's (first) text field. */
    static void type(DebugActivity activity, String text) {
        EditText field = field(screen(activity));
        if (field == null) throw new AssertionError("no field on " + page(activity));
        field.setText(text);
        AppRun.idle();
    }

    private static EditText field(View view) {
        if (!view.isShown()) return null;
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The app's own view of the home: from the home grid, opens the tiles in turn (a screen, a
     * room) and turns the pages of the last; true when a text there holds the text.
     */
    static boolean shows(DebugActivity activity, String text, String... tiles) {
        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        AppRun.await("home grid", () -> AppRun.findText(activity, tiles[0]) != null, activity);
        for (String tile : tiles) {
            AppRun.await(tile, () -> AppRun.findText(activity, tile) != null, activity);
            AppRun.openTile(activity, tile);
        }
        AppRun.waitFor(() -> false, 500);
        List<ViewPager> pagers = new ArrayList<>();
        views(activity.findViewById(R.id.fragmentsFrameLayout), ViewPager.class, pagers);
        for (ViewPager pager : pagers) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                AppRun.idle();
                if (showsText(activity, text)) return true;
            }
        }
        return showsText(activity, text);
    }

    private static boolean showsText(DebugActivity activity, String text) {
        return AppRun.texts(activity).stream().anyMatch(shown -> shown.contains(text));
    }

    private static <T> void views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** The controller's device with this name. */
    static JsonObject device(ControllerStandIn controller, String name) {
        for (int id = 1; id < 1000; id++) {
            JsonObject device = controller.getDevice(id);
            if (device != null && name.equals(device.get("name").getAsString())) return device;
        }
        throw new AssertionError("no device " + name + " on the controller");
    }

    /** The list's entry with this name, or null. */
    static JsonObject named(JsonArray list, String name) {
        for (JsonElement item : list) {
            if (name.equals(item.getAsJsonObject().get("name").getAsString())) return item.getAsJsonObject();
        }
        return null;
    }

    static int id(JsonElement device) {
        return device.getAsJsonObject().get("id").getAsInt();
    }
}
