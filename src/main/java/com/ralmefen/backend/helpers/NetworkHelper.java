/*
 * Tracks Wi-Fi, mobile and cellular-signal state for an activity, updates status views and reports
 * values through getSecondaryHelper().reportEntry. The constructor stores the views, looks up
 * system services and subscribes signalListener. onResume registers networkReceiver for
 * connectivity broadcasts, subscribes again and starts a WifiSpeedPoller thread that reads the
 * link speed each second. onPause undoes all three, so the two must be called in pairs. On each
 * broadcast the receiver also asks the connection strategy to connect when the activity is
 * connected. Static helpers classify the connection type and IPv4 addresses.
 */
package com.ralmefen.backend.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.StoppableTask;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.utils.StringUtils;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public abstract class NetworkHelper {
	private BaseActivity app;
	/**
	 * Gates every view update in this class. The public constructor passes true, so it starts true
	 * and the view fields are set.
	 */
	boolean visible = false;

	public abstract void onSignalLevelChanged(int level);

	public NetworkHelper(BaseActivity activity, ImageView signalIcon, ImageView wifiIcon, TextView mobileTypeText, ImageView mobileIcon) {
		initViews(activity, signalIcon, wifiIcon, mobileTypeText, mobileIcon, true);
	}

	private void initViews(BaseActivity activity, ImageView signalIcon, ImageView wifiIcon, TextView mobileTypeText, ImageView mobileIcon,
			boolean alwaysHidden) {
		BaseApplication.logNetwork("NetworkHelper constructor");
		this.app = activity;
		// With false, the view fields stay null and visible stays false, so no handler touches
		// them.
		this.visible = alwaysHidden;

		if (alwaysHidden) {
			this.signalIcon = signalIcon;
			this.wifiIcon = wifiIcon;
			this.mobileTypeText = mobileTypeText;
			this.mobileIcon = mobileIcon;
		}
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		telephony = (TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE);

		// signalListener is assigned in an instance initializer, which runs before this
		// constructor body, so it is already non-null here.
		telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		// Called from the constructor, so the subclass implementation runs before the subclass's
		// own field initializers have run.
		onSignalLevelChanged(0);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only Wi-Fi or Ethernet count, so a device with only a mobile connection gets false.
		NetworkInfo ns[] = connectivity.getAllNetworkInfo();

		for (NetworkInfo n : ns) {
			if (n.getType() == ConnectivityManager.TYPE_WIFI || n.getType() == ConnectivityManager.TYPE_ETHERNET) {
				if (n.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registered in onResume and unregistered in onPause. Each broadcast re-reads the Wi-Fi and
	 * mobile state.
	 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			BaseApplication.logNetwork("---NetworkChangeReceiver onReceive");
			ConnectivityManager networkStateChecker = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Wi-Fi and mobile are read in separate try blocks, so a failure reading one, for
			// example a null NetworkInfo, still lets the other be reported. A failure reports
			// "false".
			try {
				NetworkInfo networkInfo = networkStateChecker.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				BaseApplication.logNetwork("NetworkChangeReceiver  wifi.isConnected(); " + networkInfo.isConnected());

				if (visible) {
					if (networkInfo.isConnected()) {

						wifiIcon.setVisibility(View.VISIBLE);
					} else {

						wifiIcon.setVisibility(View.GONE);
					}
				}

				// Reported whether or not the views are visible.
				BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("WIFI_CONNECTED", networkInfo.isConnected() + "");

			} catch (Exception e) {
				if (visible)
					wifiIcon.setVisibility(View.GONE);
				BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("WIFI_CONNECTED", false + "");
			}

			try {
				NetworkInfo networkInfo = networkStateChecker.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				BaseApplication.logNetwork("NetworkChangeReceiver  mobile.isConnected();" + networkInfo.isConnected());
				BaseApplication.logNetwork("mobile connection type: " + networkInfo.getSubtypeName() + " " + networkInfo.getSubtype());
				if (networkInfo.isConnected()) {
					if (visible) {
						mobileTypeText.setVisibility(View.VISIBLE);

						// A subtype not listed in mobileNetworkType gives "", so the text is shown
						// but blank.
						mobileTypeText.setText(mobileNetworkType(networkInfo.getSubtype()));
					}
					// MOBILE_TYPE is reported only while mobile is connected.
					BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("MOBILE_TYPE", networkInfo.getSubtypeName());
				} else {
					if (visible)
						mobileTypeText.setVisibility(View.GONE);
				}

				BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("MOBILE_CONNECTED", networkInfo.isConnected() + "");

			} catch (Exception e) {
				if (visible)
					mobileTypeText.setVisibility(View.GONE);
				BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("MOBILE_CONNECTED", false + "");
			}

			BaseApplication.logNetwork("---------AUTOCONNECT CALL !!! ");

			// A reconnect is requested only while the activity is flagged as connected. Both
			// callbacks ignore the outcome.
			if (app.connected) {
				ServiceLocator.getInstance().getConnectionStrategy().connect(ConnectionManager.getCurrentSystem(), new ResponseCallback() {
					@Override
					public void onSuccess(Object response) {
						handleSuccess((ApiRequest) response);
					}

					public void handleSuccess(ApiRequest apiRequest) {
					}

					@Override
					public void onFailure(Object error) {
						handleFailure((ApiException) error);
					}

					public void handleFailure(ApiException apiException) {
					}
				});
			}

		}
	};

	// returns 3 for mobile, 2 for wifi or ethernet, 1 for no connection
	public static int detectConnectionType(Context context) {
		BaseApplication.logNetwork("NetworkHelper haveNetworkConnection");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		boolean haveConnectedWifiOrEthernet = false;
		boolean haveConnectedMobile = false;

		for (NetworkInfo ni : netInfo) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
				if (ni.isConnected())
					haveConnectedWifiOrEthernet = true;
			}
			// Mobile is matched by type name, ignoring case. When mobile and Wi-Fi are both
			// connected, mobile wins and the result is 3.
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected())

					haveConnectedMobile = true;
			}
		}

		BaseApplication.logNetwork("NetworkHelper haveConnectedWifiOrEthernet || haveConnectedMobile " + haveConnectedWifiOrEthernet + " "
				+ haveConnectedMobile);

		if (haveConnectedMobile)
			return 3;
		if (haveConnectedWifiOrEthernet)
			return 2;

		return 1;
	}

	public void onResume(Context context) {
		BaseApplication.logNetwork("NetworkHelper onResume register receiver");
		// Must be matched by onPause, which unregisters this receiver.
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// starts updates on signal strength changes
		telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		try {
			// Each call creates a new poller and overwrites the reference, so the previous poller
			// must already have been cancelled by onPause or it keeps running.
			speedPoller = new WifiSpeedPoller();
			new Thread(speedPoller).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause(Context context) {
		BaseApplication.logNetwork("NetworkHelper onPause unregister receiver");
		// Requires an earlier onResume. Otherwise unregisterReceiver throws for a receiver that
		// was never registered, and speedPoller is still null.
		context.unregisterReceiver(networkReceiver);
		telephony.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		speedPoller.cancel();
	}

	private String lastSignalName = "";
	/**
	 * Final and assigned in the initializer block below, so it is ready before the constructor
	 * body subscribes it.
	 */
	private final PhoneStateListener signalListener;
	{
		signalListener = new PhoneStateListener() {

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				BaseApplication.logNetwork("icon name: " + signalName(signalStrength.getGsmSignalStrength()));

				if (visible) {
					// Receives the raw GSM strength value, which updateSignalIcon maps through
					// signalName.
					updateSignalIcon(signalStrength.getGsmSignalStrength());
				}
			}
		};
	}

	/**
	 * Loops until cancel() is called. Each second it reports the Wi-Fi link speed and, when
	 * visible, posts an icon change to wifiIcon's thread.
	 */
	private class WifiSpeedPoller extends StoppableTask {
		String lastSpeedName = "";

		public WifiSpeedPoller() {
		}

		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			while (!cancelled) {
				while (!cancelled) {
					try {
						Integer linkSpeed = getWifiLinkSpeed();
						BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("WIFI_LINK_SPEED", linkSpeed + "");

						String wifiSignalName = null;
						if (linkSpeed != null)
							wifiSignalName = wifiSignalName(linkSpeed);

						if (wifiSignalName != null && visible) {
							final String name = wifiSignalName;
							wifiIcon.post(new Runnable() {

								@Override
								public void run() {
									// lastSpeedName is read and written only inside posted
									// runnables, so the icon is changed only when its name differs
									// from the one last shown.
									if (!lastSpeedName.equals(name)) {
										wifiIcon.setImageResource(FileUtils.getDrawableResourceId(app, name));
										lastSpeedName = name;
									}
								}
							});

						}

						// The sleep is inside the try, so an interrupt is only logged and the loop
						// goes on. Only cancel() ends it.
						Thread.sleep(1000);
					} catch (Exception e) {
						BaseApplication.logPlaceholder(e.toString());
					}
				}
			}
		}
	}

	private WifiSpeedPoller speedPoller = null;

	private String signalName(int signal) {
		// Values of 2 or below, and 99, give signal_0. 3–4 give signal_1, 5–7 signal_2, 8–10
		// signal_3, 11–12 signal_4, and 13 or more signal_5. For example, 12 gives "signal_4".
		int level = 99;
		if (signal > 2 && signal != 99) {
			level = 1;
			if (signal >= 5) {
				level = 2;
				if (signal >= 8) {
					level = 3;
					if (signal >= 11) {
						level = 4;
						if (signal >= 13) {
							level = 5;
						}
					}
				}
			}
		} else
			level = 0;

		return "signal_" + level;
	}

	/**
	 * Maps the link speed to an icon name: below 1 gives wifi_0, 1–4 wifi_1, 5–14 wifi_2, 15–29
	 * wifi_3, and 30 or more wifi_4. For example, 54 gives "wifi_4".
	 */
	private static String wifiSignalName(int signal) {
		int level = 1;
		if (signal < 1) {
			level = 0;
		} else {
			if (signal >= 5) {
				level = 2;
				if (signal >= 15) {
					level = 3;
					if (signal >= 30) {
						level = 4;
					}
				}
			}
		}
		return "wifi_" + level;
	}

	protected ImageView wifiIcon;
	protected ImageView signalIcon;
	protected TextView mobileTypeText;
	protected ImageView mobileIcon;
	private ConnectivityManager connectivity = null;
	private NetworkInfo networkInfo = null;
	private TelephonyManager telephony;
	private WifiManager wifiManager = null;

	public int getConnectionType() {
		return detectConnectionType(app);
	}

	/**
	 * Returns null unless the current Wi-Fi info reports connected and the
	 * current connection has a non-empty SSID.
	 */
	private Integer getWifiLinkSpeed() {
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (networkInfo.isConnected()) {

			WifiInfo wifiinfo = wifiManager.getConnectionInfo();

			if (wifiinfo != null) {
				if (!wifiinfo.getSSID().equals("")) {

					// WifiInfo reports the link speed in Mbps, which is the value wifiSignalName
					// bands.
					return wifiinfo.getLinkSpeed();
				}
			}

		}
		return null;
	}

	private void updateSignalIcon(int signal) {

		String name = signalName(signal);

		// lastSignalName starts as "", so the first call always sets the icon. Later calls change
		// it only when the level name changes.
		if (!lastSignalName.equals(name)) {
			lastSignalName = name;
			int drawable = FileUtils.getDrawableResourceId(app, name);

			this.signalIcon.setImageResource(drawable);
		}

	}

	private String mobileNetworkType(int type) {
		String s = "";
		// Subtypes not listed here, including unknown ones, return "".
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			s = "3G+";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			s = "3G+";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			s = "3G+";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			s = "3G+";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			s = "4G";
			break;
		}
		return s;
	}

	public static boolean isPublicAddress(String ip) {
		if (StringUtils.isEmpty(ip))
			return false;

		if (isIpv4Address(ip)) {
			return !isPrivateAddress(ip);
		}
		return true;
	}

	public static boolean isIpv4Address(String ip) {
		String regexp = "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(ip);

		return m.matches();
	}

	public static boolean isPrivateAddress(String addr) {
		if (StringUtils.isEmpty(addr))
			return false;

		String[] s = addr.split("\\.");

		// Expects at least four dot-separated parts. isPublicAddress reaches this only after the
		// IPv4 pattern has matched, which also keeps every octet within short range.
		if (StringUtils.isNumeric(s[0]) && StringUtils.isNumeric(s[1]) && StringUtils.isNumeric(s[2]) && StringUtils.isNumeric(s[3])) {

			short ip[] = { Short.parseShort(s[0]), Short.parseShort(s[1]), Short.parseShort(s[2]), Short.parseShort(s[3]) };

			if (ip[0] == 10) {
				return true;
			} else if (ip[0] == 172 && (ip[1] >= 16) && (ip[1] <= 31)) {
				return true;
			} else if (ip[0] == 192 && ip[1] == 168) {
				return true;
			} else {
				return false;
			}
		}

		return false;

	}
}
