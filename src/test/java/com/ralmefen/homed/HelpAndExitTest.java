package com.ralmefen.homed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Help page opens the help site in the browser; back on the home grid asks before exit. */
@RunWith(AppTestRunner.class)
public class HelpAndExitTest {

    @Test
    public void helpOpensTheBrowserAndReturnsToTheHomeGrid() {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.MAIN_VIEW_HELP));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/en/system/interface?platform=android", browser.getDataString());
        AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null, activity);
        // the second visit opens it again
        AppRun.openTile(activity, activity.getString(R.string.MAIN_VIEW_HELP));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOnTheHomeGridExitsOnlyWhenConfirmed() {
        DebugActivity activity = AppRun.launchConnected();
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.do_you_really_want_to_quit), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertFalse(activity.isFinishing());
        assertNotNull(AppRun.fragment(activity, MainFragment.class));

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(activity.isFinishing());
    }
}
