/*
 * Reads per-server settings from preferences, using keys made by appending a suffix to the server
 * ip; the password comes from the encrypted preferences. It also loads the list of saved servers
 * stored under a single key. Values that are not present return the empty default.
 */
package com.ralmefen.backend.navigation;

import android.content.Context;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.UiUtils;

import java.util.ArrayList;

public class ServerPrefs {
    public static class ServerCredentials {
        public static String getLogin(String ip) {
            return Prefs.prefs().getString(ip + "login", "");
        }

        public static String getPassword(String ip) {
            return Prefs.encryptedPrefs().getString(ip + "password", "");
        }

        public static String getIp(String ip) {
            return Prefs.prefs().getString(ip + "ip", "");
        }
    }


    public static ArrayList<String> loadSavedServers(Context mContext) {
        ArrayList<String> ret = new ArrayList<>();
        UiUtils.loadStringList(mContext, "savedServers", ret);
        return ret;
    }
}
