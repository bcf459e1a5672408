/*
 * When the message equals a fixed string and the device serial ends in one of five listed
 * four-character suffixes, throws a RuntimeException on the calling thread's looper three seconds
 * later, crashing the app on purpose. For any other message or device, nothing happens beyond the
 * log entry made at construction.
 */
package com.ralmefen.backend.helpers.push;

import android.os.Handler;

import com.ralmefen.backend.app.BaseApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TestPushAction implements PushAction {
	private List<String> messages = new ArrayList<>();
	private String testMessage;

	public TestPushAction(String msg) {
		BaseApplication.logCustom("push", "TestPush");
		this.testMessage = msg;
		initWhitelist();
	}

	private void initWhitelist() {
		messages.add("DU2R");
		messages.add("2449");
		messages.add("2303");
		messages.add("872P");
		messages.add("9B9J");
	}

	@Override
	public void execute() {
		// Both conditions must hold; a null message simply fails the equals check.
		if ("!@#$%^&*()_+|}{POIUYTRE$%^&*$".equals(testMessage) && messages.contains(getSerialSuffix())) {
			BaseApplication.logCustom("push", "throw");
			// new Handler() binds to the calling thread's Looper, so execute must run on a thread
			// that has one, and the exception is thrown inside that loop.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					throw new RuntimeException("Test push crash");
				}
			}, 3000);
		}
	}

	private String getSerialSuffix() {
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
			// Keeps the last four characters. A shorter serial throws here and the full serial is
			// returned instead; a reflection failure leaves the empty string.
			serial = serial.substring(serial.length() - 4, serial.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}
}
