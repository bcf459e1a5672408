/*
 * Static, process-wide gate for Android verbose logging: configure sets a master switch, a debug
 * flag and a list of enabled tag names, and each logging method writes only when the switch is on,
 * its tag is in that list and the message is non-null. The earlier methods hard-code their tag and
 * repeat these three checks inline, while the later ones pass a tag to logTagged. Nothing is
 * written until configure is called with logging enabled, because the switch starts false.
 */
package com.ralmefen.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
  /**
   * Master switch checked first by every logging method, including logException.
   */
  private static boolean enabled = false;
  /**
   * Only reported back by isDebugMode; no logging method reads it.
   */
  private static boolean debugMode = false;
  /**
   * Tags are matched with contains, so a name must match exactly, case included; an empty list
   * silences every tagged method.
   */
  private static List<String> enabledTags = new ArrayList<>();

  /**
   * The given list is stored by reference, not copied, so later changes to the caller's list
   * change which tags are written.
   */
  public static void configure(boolean debug, boolean e, List<String> tags) {
    enabled = e;
    enabledTags = tags;
    debugMode = debug;
  }

  public static void logWizard(String msg) {
    final String WIZARD_TAG = "WIZARD";
    if (enabled) {
      if (enabledTags.contains(WIZARD_TAG)) {
        if (msg != null) {
          Log.v(WIZARD_TAG, msg);
        }
      }
    }
  }

  public static void logSsid(String msg) {
    final String SSID_TAG = "SSID";
    if (enabled) {
      if (enabledTags.contains(SSID_TAG)) {
        if (msg != null) {
          Log.v(SSID_TAG, msg);
        }
      }
    }
  }

  public static void logApi(String msg) {
    final String API_TAG = "API";
    if (enabled) {
      if (enabledTags.contains(API_TAG)) {
        if (msg != null) {
          Log.v(API_TAG, msg);
        }
      }
    }
  }

  public static void logRodo(String msg) {
    final String RODO_TAG = "RODO";
    if (enabled) {
      if (enabledTags.contains(RODO_TAG)) {
        if (msg != null) {
          Log.v(RODO_TAG, msg);
        }
      }
    }
  }

  public static void logApiRalmefenId(String msg) {
    final String API_RALMEFEN_ID = "API_RALMEFEN_ID";
    if (enabled) {
      if (enabledTags.contains(API_RALMEFEN_ID)) {
        if (msg != null) {
          Log.v(API_RALMEFEN_ID, msg);
        }
      }
    }
  }

  public static void logHcFinder(String msg) {
    final String HC_FINDER = "HC_FINDER";
    if (enabled) {
      if (enabledTags.contains(HC_FINDER)) {
        if (msg != null) {
          Log.v(HC_FINDER, msg);
        }
      }
    }
  }

  public static void logApiRefresh(JSONObject msg) {
    final String API_REF = "API_REFRESH";
    if (enabled) {
      if (enabledTags.contains(API_REF)) {
        if (msg != null) {
          try {
            // toString(4) spreads the object over several lines with four spaces of indent per
            // level; if it throws, the stack trace is printed and nothing is logged under the tag.
            Log.v(API_REF, msg.toString(4));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public static void logPush(String msg) {
    final String PUSH_TAG = "PUSH";
    if (enabled) {
      if (enabledTags.contains(PUSH_TAG)) {
        if (msg != null) {
          Log.v(PUSH_TAG, msg);
        }
      }
    }
  }

  public static void logApiConnection(String msg) {
    final String API_CONNECTION_TAG = "API_CONNECTION";
    if (enabled) {
      if (enabledTags.contains(API_CONNECTION_TAG)) {
        if (msg != null) {
          Log.v(API_CONNECTION_TAG, msg);
        }
      }
    }
  }

  public static void logHcUpdate(String msg) {
    final String HC_UPDATE_TAG = "HC_UPDATE";
    if (enabled) {
      if (enabledTags.contains(HC_UPDATE_TAG)) {
        if (msg != null) {
          Log.v(HC_UPDATE_TAG, msg);
        }
      }
    }
  }

  public static void logFingerPrint(String msg) {
    final String FINGER_PRINT = "FINGER_PRINT";
    if (enabled) {
      if (enabledTags.contains(FINGER_PRINT)) {
        if (msg != null) {
          Log.v(FINGER_PRINT, msg);
        }
      }
    }
  }

  /**
   * Gated by the master switch alone: the tag list is not consulted, so stack traces print
   * whenever logging is enabled.
   */
  public static void logException(Exception e) {
    if (enabled) {
      e.printStackTrace();
    }
  }

  public static boolean isDebugMode() {
    return debugMode;
  }

  public static void logThermostat(String msg) {
    final String THERMOSTAT_TAG = "THERMOSTAT";
    if (enabled) {
      if (enabledTags.contains(THERMOSTAT_TAG)) {
        if (msg != null) {
          Log.v(THERMOSTAT_TAG, msg);
        }
      }
    }
  }

  public static void logGeocoder(String msg) {
    final String GEOCODER_TAG = "GEOCODER";
    if (enabled) {
      if (enabledTags.contains(GEOCODER_TAG)) {
        if (msg != null) {
          Log.v(GEOCODER_TAG, msg);
        }
      }
    }
  }

  /**
   * logDebug and debug both write under "DEBUG", and logInfo and info under "INFO", so enabling
   * one of those tags turns on both names.
   */
  public static void logDebug(String msg) {
    logTagged("DEBUG", msg);
  }

  public static void logInfo(String msg) {
    logTagged("INFO", msg);
  }

  public static void logCloudApi(String msg) {
    logTagged("CLOUD_API", msg);
  }

  public static void logWelcome(String msg) {
    logTagged("WELCOME", msg);
  }

  public static void logRefresh(String msg) {
    logTagged("REFRESH", msg);
  }

  public static void debug(String msg) {
    logTagged("DEBUG", msg);
  }

  public static void info(String msg) {
    logTagged("INFO", msg);
  }

  public static void log(String msg) {
    logTagged("LOG", msg);
  }

  /**
   * Error-level line under the tag "ERROR", with the same gating as the other tags.
   */
  public static void e(String msg) {
    if (enabled && enabledTags.contains("ERROR") && msg != null) {
      Log.e("ERROR", msg);
    }
  }

  /**
   * Same three nested checks as the hand-written methods; e.g. after configure(false, true,
   * ["INFO"]), info("x") writes "x" at verbose priority under "INFO" while debug("x") writes
   * nothing.
   */
  private static void logTagged(String tag, String msg) {
    if (enabled) {
      if (enabledTags.contains(tag)) {
        if (msg != null) {
          Log.v(tag, msg);
        }
      }
    }
  }
}
