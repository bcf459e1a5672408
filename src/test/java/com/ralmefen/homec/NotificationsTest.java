package com.ralmefen.homec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.homeNotifications.HcNotificationCounterTextView;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.homeNotifications.PopupList;
import com.ralmefen.backend.homeNotifications.PopupListAdapter;
import com.ralmefen.fragments.NotificationsFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The notification centre: badge, popup dialog and its button, current and history lists, clear history. */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void popupsAreCountedAnsweredListedAndCleared() {
        DebugActivity activity = AppRun.launchConnected();
        TextView badge = activity.findViewById(R.id.debugActivitySecondTitleCounter);
        AppRun.await("the badge", badge::isShown, activity);
        int count = Integer.parseInt(badge.getText().toString());

        int id = controller.addPopup("Warning", "Door open", "The front door is open");
        AppRun.await("the popup counted", () -> badge.getText().toString().equals(String.valueOf(count + 1)), activity);
        AppRun.awaitText(activity, "The front door is open");
        AppRun.click(activity.findViewById(R.id.dialogButton1));
        AppRun.await("the popup answered", () -> controller.getActionLog().contains("popup " + id + " button 0"), activity);
        AppRun.await("the badge back", () -> badge.getText().toString().equals(String.valueOf(count)), activity);

        AppRun.click(activity.findViewById(R.id.debugActivitySecondTitleButton));
        AppRun.await("the notification centre", () -> AppRun.fragment(activity, NotificationsFragment.class) != null, activity);
        ListView list = activity.findViewById(R.id.notificationsList);
        assertTrue(rows(list).contains("Battery low"));
        assertTrue(!rows(list).contains("Door open"));

        AppRun.click(activity.findViewById(R.id.historyButton));
        assertTrue(rows(list).containsAll(List.of("Door open", "Window open")));
        // each popup once, answered in its dialog too, and the tab counts the controller's history
        List<String> history = controller.getPopupTitles(true);
        assertEquals(history.stream().sorted().toList(), rows(list).stream().sorted().toList());
        assertEquals(activity.getString(R.string.popups_panel_history_button) + " (" + history.size() + ")",
                ((TextView) activity.findViewById(R.id.historyButton)).getText().toString());
        AppRun.click(activity.findViewById(R.id.clearHistory));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.await("the history cleared", () -> controller.getPopupTitles(true).isEmpty(), activity);
        assertEquals(activity.getString(R.string.popups_panel_history_button) + " (0)",
                ((TextView) activity.findViewById(R.id.historyButton)).getText().toString());
        assertTrue(activity.findViewById(R.id.noNotifications).isShown());
    }

    @Test
    public void badgeCountsThePopupsNotRemoved() {
        PopupList current = new PopupList(PopupListAdapter.ListType.CURRENT);
        HcNotificationCounterTextView badge = new HcNotificationCounterTextView(App.getInstance(), null);
        BaseApplication.getEventBus().register(badge);
        current.addPopups(List.of(popup(1), popup(5)));
        current.addPopup(popup(3));
        assertEquals(List.of(5, 3, 1), ids(current));
        current.findById(5).isRemoved = true;
        current.removePopup(current.findById(1));
        AppRun.idle();
        assertEquals(List.of(5, 3), ids(current));
        assertEquals("1", badge.getText().toString());
        assertTrue(badge.getVisibility() == View.VISIBLE);

        current.findById(3).isRemoved = true;
        current.removePopup(current.findById(5));
        AppRun.idle();
        assertEquals(View.GONE, badge.getVisibility());
        for (int id = 10; id < 1011; id++) current.addPopup(popup(id));
        current.removePopup(current.findById(10));
        AppRun.idle();
        assertEquals("999+", badge.getText().toString());
    }

    private static Popup popup(int id) {
        Popup popup = new Popup();
        popup.id = id;
        return popup;
    }

    private static List<Integer> ids(PopupList list) {
        List<Integer> ids = new ArrayList<>();
        for (Popup popup : list.getPopups()) ids.add(popup.id);
        return ids;
    }

    /** Titles of the list's rows, as its adapter draws them. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = adapter.getView(i, null, list).findViewById(R.id.homeNotificationRowTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }
}
