/*
 * Keeps an ImageView's icon in step with the device battery level. register reads the sticky
 * ACTION_BATTERY_CHANGED intent once through the application context, while registerWith attaches
 * the receiver field for later broadcasts. Both paths end in onBatteryChanged, which picks one of
 * five drawables. unregisterFrom detaches the receiver and only logs when it was not registered
 * with that context.
 */
package com.ralmefen.alarm.dialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;

public class BatteryLevelView {

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      onBatteryChanged(intent);
    }
  };

  private final ImageView levelView;
  Context context;

  public BatteryLevelView(Activity app2, ImageView statusLevel) {
    context = app2;
    this.levelView = statusLevel;
  }

  /**
   * Passing a null receiver makes registerReceiver return the current sticky battery intent
   * without registering anything, so this updates the icon just once.
   */
  public void register() {
    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    Intent status = context.getApplicationContext().registerReceiver(null, ifilter);
    onBatteryChanged(status);
  }

  /**
   * Computes the percentage as rawlevel / scale * 100 in floating point, since scale is a double.
   * Upper bounds are inclusive: up to 25 gives battery10, up to 50 battery25, up to 75 battery50,
   * up to 90 battery75, and anything higher battery100. Example: level 45 on scale 50 is 90%,
   * which gives battery75. A missing level or a scale of zero or less keeps battery10 and logs a
   * warning.
   */
  private void onBatteryChanged(Intent intent) {
    int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    double level = -1;
    int ix = R.drawable.battery10;
    if (rawlevel >= 0 && scale > 0) {
      level = rawlevel / scale * 100;
      if (level <= 25) {
        ix = R.drawable.battery10;
      } else if (level <= 50) {
        ix = R.drawable.battery25;
      } else if (level <= 75) {
        ix = R.drawable.battery50;
      } else if (level <= 90) {
        ix = R.drawable.battery75;
      } else {
        ix = R.drawable.battery100;
      }
    } else {
      App.logWarning("Probably something is wrong with battery.\n" + "rawlevel: " + rawlevel + "\n" + "scale: " + scale + "\n" + "level: " + level + "");
    }
    this.levelView.setImageResource(ix);
  }

  /**
   * Registers the receiver field, unlike register, which registers nothing. Pair it with
   * unregisterFrom on the same context.
   */
  public void registerWith(Context app2) {
    app2.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  public void unregisterFrom(Context context2) {
    unregisterQuietly(context2);
  }

  /**
   * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; the
   * exception is logged and not rethrown.
   */
  private void unregisterQuietly(Context context2) {
    try {
      context2.unregisterReceiver(receiver);
    } catch (IllegalArgumentException expected) {
      BaseApplication.logException(expected);
    }
  }
}
