/*
 * Collects static Android UI helpers that do not depend on one another. They cover screen size and
 * class, px/dp conversion, tag searches through view trees, int and string lists stored in the
 * default SharedPreferences, dialog and keyboard handling, touch-target expansion, and reflection
 * and string utilities. The list helpers share one storage scheme: the count goes under keyName +
 * "_size" and element i under keyName + i.
 */
package com.ralmefen.backend.helpers;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.backend.app.BaseApplication;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UiUtils {

    public static ScreenClass getScreenClass(Context c) {
        ScreenClass mScreenClass;

        // Uses the current height in physical pixels and ignores the Context. An 800x480 landscape
        // screen has y = 480 and is classed SMALL_480, while the same device in portrait is HIGH.
        Point screen = getScreenSize();

        if (screen.y <= 480) {
            mScreenClass = ScreenClass.SMALL_480;
        } else {
            mScreenClass = ScreenClass.HIGH;
        }

        return mScreenClass;
    }

    @TargetApi(13)
    public static Point getScreenSize() {
        // Always uses the application context. Before API 13 it falls back to the older getWidth
        // and getHeight calls.
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        if (Build.VERSION.SDK_INT >= 13) {
            d.getSize(p);
        } else {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static Point getScreenSizeDp(Context c) {
        Point size = getScreenSize();
        // Converts the Point from getScreenSize in place.
        size.x = pxToDp(c, size.x);
        size.y = pxToDp(c, size.y);
        return size;
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides by densityDpi/160 and truncates. At 480 dpi the factor is 3, so 1080 px gives
        // 360 dp and so does 1081 px.
        int dp = (int) ((float) px / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public static View findViewByTag(ViewGroup container, String tag) {
        ArrayList<View> list = findViewsByTag(container, tag);
        // Gives the same result as findFirstViewByTag: the first match in search order, or null
        // when there is none.
        if (list.size() > 0) {
            return list.get(0);
        } else
            return null;
    }

    public static ArrayList<View> findViewsByTag(ViewGroup container, String tag) {
        ArrayList<View> ret = new ArrayList<View>();
        for (int e = 0; e < container.getChildCount(); e++) {
            View v = container.getChildAt(e);

            // A group's matching descendants are added before the group itself, and the container
            // passed in is never tested.
            if (v instanceof ViewGroup) {
                ret.addAll(findViewsByTag((ViewGroup) v, tag));
            }

            Object curTag = v.getTag();
            if (curTag != null && curTag.equals(tag)) {
                ret.add(v);
            }
        }
        return ret;
    }

    public static View findFirstViewByTag(ViewGroup container, String tag) {
        ArrayList<View> list = findViewsByTag(container, tag);
        if (list.size() > 0) {
            return list.get(0);
        } else
            return null;
    }

    public static ArrayList<View> findViewsByTagContaining(ViewGroup container, String tag) {
        ArrayList<View> ret = new ArrayList<View>();
        for (int e = 0; e < container.getChildCount(); e++) {
            View v = container.getChildAt(e);

            if (v instanceof ViewGroup) {
                ret.addAll(findViewsByTagContaining((ViewGroup) v, tag));
            }

            Object curTag = v.getTag();
            // Matches on substring, and only for String tags. For example, the tag "btn_light_1"
            // matches the search "light".
            if (curTag != null && curTag instanceof String && ((String) curTag).contains(tag)) {
                ret.add(v);
            }
        }
        return ret;
    }

    /**
     * Concatenates 2 char arrays.
     */
    public static char[] concatArrays(char[] A, char[] B) {
        // Copies A, then B. For example, {'a'} and {'b','c'} give {'a','b','c'}.
        char[] C = new char[A.length + B.length];
        for (int i = 0; i < A.length; i++) {
            C[i] = A[i];
        }
        for (int i = 0; i < B.length; i++) {
            C[A.length + i] = B[i];
        }
        return C;
    }

    public static void saveIntList(Context context, String keyName, ArrayList<Integer> array) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // For key "ids" and [7, 9], this stores ids_size = 2, ids0 = 7 and ids1 = 9. Saving a
        // shorter list leaves higher-index entries behind, but loaders read only up to the stored
        // size. apply writes to disk asynchronously.
        editor.putInt(keyName + "_size", array.size());
        for (int i = 0; i < array.size(); i++)
            editor.putInt(keyName + i, array.get(i));
        editor.apply();

    }

    public static void loadIntList(Context context, String keyName, ArrayList<Integer> array) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Clears and refills the caller's list instead of returning a new one. A missing size
        // gives an empty list, and a missing element gives -1.
        array.clear();
        int size = sp.getInt(keyName + "_size", 0);
        for (int i = 0; i < size; i++) {
            array.add(sp.getInt(keyName + i, -1));
        }

    }

    public static void loadStringList(Context context, String keyName, ArrayList<String> array) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        array.clear();
        int size = sp.getInt(keyName + "_size", 0);
        for (int i = 0; i < size; i++) {
            // Same scheme as loadIntList, but a missing element gives an empty string.
            array.add(sp.getString(keyName + i, ""));
        }

    }

    public static Point getOffsetBetween(View v1, View v2) {
        Point p1 = getScreenLocation(v1);
        Point p2 = getScreenLocation(v2);
        // Gives v1's position relative to v2. With v1 at (100, 300) and v2 at (40, 200), the
        // result is (60, 100). Both views must be laid out for the coordinates to mean anything.
        p1.x -= p2.x;
        p1.y -= p2.y;
        return p1;
    }

    public static Point getScreenLocation(View v) {
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        Point point = new Point();
        point.x = position[0];
        point.y = position[1];
        return point;
    }

    public static void vibrate2(Context context, long milliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The app must hold the VIBRATE permission for this call.
        v.vibrate(milliseconds);
    }

    public static boolean containsPoint(Rect rect, float x, float y) {
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        // All four edges are inclusive, unlike Rect.contains, which excludes the right and bottom
        // edges. For the rect (0,0,10,10), x = 10 and y = 10 returns true.
        return rect.left <= x && rect.left + width >= x
                && rect.top <= y && rect.top + height >= y;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            BaseApplication.logDialog("Dismiss dialog before ");
            // Any exception from dismiss, such as for a window that is no longer attached, is
            // logged and not passed on.
            dialog.dismiss();
            BaseApplication.logDialog("Dismiss dialog after");
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    public static void dismissDialog(DialogInterface dialog) {
        try {
            // There is no null check: a null dialog throws NullPointerException here, which is
            // caught and logged like any other failure.
            dialog.dismiss();
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }


    public static void clearFocusAndHideKeyboard(Context context, View view) {
        if (view != null) {
            view.clearFocus();
        }

        // hideKeyboard returns early when view or context is null, so a null view does nothing at
        // all.
        hideKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        InputMethodManager imm = getInputMethodManager(context);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static String getLanguageCode() {
        // Returns "pl" only when the system language is Polish, and "en" for every other language.
        return getSystemLanguage().equals(POLISH) ? POLISH : ENGLISH;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static void addTextShadow(Context c, TextView tv) {
        // Black shadow with a 1 dp radius, shifted up by 1 dp and not horizontally.
        tv.setShadowLayer(dpToPx(c, 1), 0, dpToPx(c, 1) * -1, Color.parseColor("#000000"));
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Multiplies by densityDpi/160 and truncates. At 240 dpi, 1 dp becomes 1.5 and then 1 px,
        // and 10 dp becomes 15 px.
        int px = (int) (dp * ((float) displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static boolean isBeyondTolerance(float tolerance, float curX, float curY, float lastX, float lastY) {
        float halfOfTolerance = tolerance / 2;
        // Each axis is checked on its own against half the tolerance, and the test is strict. With
        // tolerance 10, a move of 6 on x returns true and a move of exactly 5 returns false.
        return Math.abs(curX - lastX) > halfOfTolerance
                || Math.abs(curY - lastY) > halfOfTolerance;
    }

    public enum WidgetScreen {
        HOME("PREFS_WIDGETS_HOME"),
        ALARM("PREFS_WIDGETS_ALARM"),
        ROOM_DEVICES("PREFS_WIDGETS_ROOM_DEVICES"),
        ROOM_CAMERAS("PREFS_WIDGETS_ROOM_CAMERAS");

        String mPrefsName;

        WidgetScreen(String prefsName) {
            this.mPrefsName = prefsName;
        }

        @Override
        public String toString() {
            return mPrefsName;
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so callers and loops higher up can still see the
            // interruption. The sleep ends early in that case.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    /**
     * Sparse array to list.
     */
    public static <C> List<C> toList(SparseArray<C> sparseArray) {
        // Null input gives null. The values come in ascending key order, because SparseArray keeps
        // its keys sorted, and the keys themselves are dropped.
        if (sparseArray == null)
            return null;
        List<C> arrayList = new ArrayList<C>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++)
            arrayList.add(sparseArray.valueAt(i));
        return arrayList;
    }

    public static enum SizeClass {
        SMALL,
        MEDIUM,
        BIG
    }

    private static Boolean sizeCategoryCache;
    private static SizeClass screenSize;

    /**
     * Capitalizes the first letter and separates camel case words with spaces.
     * For instance: "lightService" = 'Light Service'
     */
    public static String toSpacedTitle(String title) {
        // The first character is upper-cased before splitting. An empty string throws at charAt.
        title = Character.toString(title.charAt(0)).toUpperCase() + title.substring(1);
        return splitCamelCase(title);

    }

    static String splitCamelCase(String s) {
        // Inserts a space at three kinds of zero-width position: before the last capital of an
        // acronym that starts a capitalised word, before a capital that follows a non-capital, and
        // between a letter and a non-letter. For example, "HTTPServer2" becomes "HTTP Server 2".
        return s.replaceAll(
                String.format("%s|%s|%s",
                        "(?<=[A-Z])(?=[A-Z][a-z])",
                        "(?<=[^A-Z])(?=[A-Z])",
                        "(?<=[A-Za-z])(?=[^A-Za-z])"
                ),
                " "
        );
    }


    public static void expandTouchTargetUniformly(final int dpToExpand, final View view) {
        expandTouchTarget(dpToExpand, dpToExpand, dpToExpand, dpToExpand, view);
    }

    /**
     * Note the parameter order: top, left, bottom, right.
     */
    public static void expandTouchTarget(final int top, final int left, final int bottom, final int right, final View view) {
        final View parent = (View) view.getParent();  // view: the view whose hit area is enlarged
        if (parent != null && view.getContext() != null) {
            // Posting to the parent defers the work until after layout, so getHitRect returns real
            // bounds. A parent holds only one TouchDelegate, so each call replaces the delegate
            // set by any earlier call for a sibling.
            parent.post(new Runnable() {
                public void run() {
                    final Rect rect = new Rect();
                    view.getHitRect(rect);
                    rect.top -= dpToPx(view.getContext(), top);    // increase top hit area
                    rect.left -= dpToPx(view.getContext(), left);   // increase left hit area
                    rect.bottom += dpToPx(view.getContext(), bottom); // increase bottom hit area
                    rect.right += dpToPx(view.getContext(), right);  // increase right hit area
                    parent.setTouchDelegate(new TouchDelegate(rect, view));
                }
            });
        }
    }

    public static <E, F> List<F> filterByClass(List<E> items, Class<F> filter) {
        List<F> res = new ArrayList<F>();
        for (E item : items) {
            // Keeps items whose runtime class is filter itself, a subclass of it, or an
            // implementation of it, in their original order. A null item throws at getClass.
            if (filter.isAssignableFrom(item.getClass())) {
                res.add((F) item);
            }
        }

        return res;
    }

    public static Object newInstance(Class<?> cls) {
        Object obj = null;
        Constructor<?>[] constructors = cls.getDeclaredConstructors();
        Constructor<?> constructor = null;

        // Stops at the first declared constructor with no parameters. If none has zero parameters,
        // the last one remains selected and the call below fails.
        for (int i = 0; i < constructors.length; i++) {
            constructor = constructors[i];
            if (constructor.getGenericParameterTypes().length == 0)
                break;
        }
        // setAccessible lets private constructors be used. Any failure, including a class with no
        // declared constructors, is caught here and gives null.
        try {
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static boolean isNotBlank(CharSequence cs) {
        if (cs == null) {
            return false;
        }
        // Text that starts with a space or a tab is treated as blank even if it has other content.
        // So " abc" gives false, "abc " gives true, and empty or whitespace-only text gives false.
        if (cs.toString().startsWith(" ") || cs.toString().startsWith("\t")) {
            return false;
        }
        return !Pattern.compile("^[\\s]*$").matcher(cs).matches();
    }

    private static final String ENGLISH = "en";

    private static final String POLISH = "pl";

    public static void centerToastMessage(Toast toast)
    {
        // Looks up the standard message TextView inside the toast's view and centres its text.
        TextView v = (TextView) toast.getView().findViewById(
                android.R.id.message);
        v.setGravity(Gravity.CENTER);
    }

    /**
     * The two values that getScreenClass returns, split at a screen height of 480 px.
     */
    public enum ScreenClass {
        SMALL_480,
        HIGH
    }
}
