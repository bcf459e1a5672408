/*
 * Resolves storage locations inside the app's private files directory and loads drawables by name.
 * The holder file is named by the first ten characters of HashUtils.hash applied to a serial,
 * either one passed in or the serial of the current HomeCenterState profile. The icon directories
 * are fixed subfolders of the same root. The listing helpers return or log file names, and the
 * drawable lookup falls back to a default image when a resource id cannot be loaded.
 */
package com.ralmefen.backend.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File related methods.
 */
public class FileUtils {

    /**
     * Get local filename for holder serial.
     */
    public static File getHcFile(Context context, String hcSerial) {
        // The result is the files directory, a slash, then the hashed serial, so the same serial
        // always maps to the same file. Serials whose hashing fails all share the fallback name.
        BaseApplication.logIconsConversion("getHCFile: ]" + hcSerial + "[");
        return new File(FileUtils.getFilesDirectory(context) + "/" + getHashedHcSerial(hcSerial));
    }


    public static File getFilesDirectory(Context context) {
        // Wraps the path of Context.getFilesDir, the app-private directory, in a new File.
        return new File(context.getFilesDir().toString());
    }

    /**
     * Get hc serial hash.
     */
    public static String getHashedHcSerial(String hcSerial) {
        BaseApplication.logIconsConversion("hcSerial: " + hcSerial);
        try {
            // substring(0, 10) throws if the hash is shorter than ten characters. That exception,
            // and any thrown by hashing, is caught below and leads to the fixed fallback name.
            String s = HashUtils.hash(hcSerial).substring(0, 10);
            BaseApplication.logIconsConversion("getHashedHcSerial: \n]" + hcSerial + "[ hash: \n]" + s + "[");
            return s;
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        return "HC2-HASH";
    }

    public static String getPluginIconPath(String pluginId) {
        // Relative path with no root directory, so the caller decides what it is resolved against.
        return "plugins/" + pluginId + "/img/xhdpi/icon.png";
    }

    /**
     * Directory where hc icons are stored.
     */
    public static String getHcIconsDirectory(Context context) {
        // Ends with a slash so callers can append a file name directly. The same holds for the
        // user icons directory below.
        return getFilesDirectory(context) + "/icons/hc/";
    }

    /**
     * Directory where hc user icons are stored.
     */
    public static String getHcUserIconsDirectory(Context context) {
        return getFilesDirectory(context) + "/icons/hc_user/";
    }

    public static ArrayList<String> listFileNames(File dir) {
        BaseApplication.logIcons("List files in DIR: " + dir.getPath());
        ArrayList<String> names = new ArrayList<String>();
        // Not recursive. listFiles returns null when dir is not a directory or cannot be read, and
        // that case yields an empty list.
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                BaseApplication.logIcons(file.getName() + "   " + file.getPath());
                names.add(file.getName());
            }
        }
        return names;
    }

    public static void logAllFiles(File dir) {
        BaseApplication.logIcons("-----------ALL FILES--------------- : " + dir.getAbsolutePath());
        logFilesRecursive(dir);
        BaseApplication.logIcons("--------------------------");
    }

    public static void logFilesRecursive(File dir) {
        BaseApplication.logIcons("______DIR____: " + dir.getPath());
        // Depth-first: each subdirectory is logged in full before the next sibling. getTotalSpace
        // reports the size of the partition that holds the file.
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                if (file.isDirectory()) {
                    logFilesRecursive(file);
                } else {
                    BaseApplication.logIcons(file.getName() + "   " + file.getPath() + " " + file.getTotalSpace());
                }
            }
        }

    }

    public static int getDrawableResourceId(Context context, String name) {
        BaseApplication.logIcons("get drawable: ]" + name + "[");
        // Lowercased with Locale.ROOT so the result does not depend on the device locale.
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        return context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
    }


    public static Drawable getDrawableOrDefault(Resources res, int id, String debugName) {
        BaseApplication.logIcons("get drawable: " + id);
        int defaultImage = R.drawable.nieznane;
        Drawable drawable;
        try {
            // An id of 0 or an unknown id throws here, and the catch then loads
            // R.drawable.nieznane. If that default cannot be loaded either, the exception from it
            // is not caught.
            drawable = res.getDrawable(id);
        } catch (Exception e) {
            BaseApplication.logIcons("ERROR !!!: ---[" + debugName + "]--- NOT FOUND");
            drawable = res.getDrawable(defaultImage);
        }
        return drawable;
    }

    public static String getCurrentHashedSerial() {
        // Needs HomeCenterState to hold a profile. The serial goes through the same hashing and
        // fallback as getHcFile.
        return getHashedHcSerial(HomeCenterState.getInstance().getProfile().getSerialNumber());
    }
}
