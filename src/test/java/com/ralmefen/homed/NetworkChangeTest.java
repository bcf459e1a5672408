package com.ralmefen.homed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.fragments.ManageServersFragment;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A network change reconnects to the controller; Wi-Fi changes stop and restart the controller search. */
@RunWith(AppTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void aNetworkChangeReconnectsRemotelyWhenTheControllerIsOutOfReach() {
        AppRun.signInCloud("user@example.com", "Secret123");
        DebugActivity activity = AppRun.launchConnected();
        assertFalse(ConnectionManager.getCurrentSystem().isInRemote());
        assertEquals(R.drawable.lan_icon_status, shadowOf(((ImageView) activity.findViewById(R.id.debugActivityLanRemote)).getDrawable()).getCreatedFromResId());
        // the phone has left the home network: the controller's address no longer answers
        ConnectionManager.getCurrentSystem().setHcIp("127.0.0.1:1");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi(NetworkInfo.State.CONNECTED)));
        AppRun.await("remote connection", () -> ConnectionManager.getCurrentSystem().isInRemote(), activity);
        // the info strip shows the remote link icon instead of the LAN one
        ImageView link = activity.findViewById(R.id.debugActivityLanRemote);
        AppRun.await("remote link icon", () -> shadowOf(link.getDrawable()).getCreatedFromResId() == R.drawable.remote_icon_status, activity);
    }

    @Test
    public void wifiLossStopsTheControllerSearchAndItsReturnRestartsIt() {
        DebugActivity activity = AppRun.launchConnected();
        SettingsTest.openControllers(activity);
        AppRun.click(AppRun.findText(activity, activity.getString(R.string.add)));
        ManageServersFragment screen = AppRun.fragment(activity, ManageServersFragment.class);
        assertNotNull(ReflectionHelpers.getField(screen, "searchTask"));

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi(NetworkInfo.State.DISCONNECTED)));
        AppRun.idle();
        assertNull(ReflectionHelpers.getField(screen, "searchTask"));

        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi(NetworkInfo.State.CONNECTED)));
        AppRun.idle();
        assertNotNull(ReflectionHelpers.getField(screen, "searchTask"));
        AppRun.awaitText(activity, AppRun.standIns().controller.getSerial());
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }
}
