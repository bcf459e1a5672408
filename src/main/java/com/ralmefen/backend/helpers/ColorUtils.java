/*
 * Converts JSON arrays from the server into color and scene model objects, and applies colors or
 * alpha to Android views. parseColors turns each array element into an ExtendedColor. parseScenes
 * builds ColorGroups whose ordered steps each carry a Color2. The other static helpers are
 * independent of each other: an image alpha setter, a channel-scaling tint for drawables, a 0–255
 * rescaler and a four-value maximum. No state is kept between calls.
 */
package com.ralmefen.backend.helpers;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Color2;
import com.ralmefen.backend.model.ColorEntry;
import com.ralmefen.backend.model.ColorGroup;
import com.ralmefen.backend.model.ExtendedColor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorUtils {
    
    /**
     * Absent keys become 0 through optInt, but an element that is not an object makes
     * getJSONObject throw, and then no list is returned at all. The key "id" fills coolWhite,
     * "brightness" fills warmWhite, and r, g, b and w fill the matching channels.
     */
    public static List<ExtendedColor> parseColors(JSONArray array) throws JSONException {
        JSONObject json;
        ExtendedColor value;
        List<ExtendedColor> ret = new ArrayList<ExtendedColor>();
        
        for (int a = 0; a < array.length(); a++) {
            json = array.getJSONObject(a);
            value = new ExtendedColor();
            value.coolWhite = json.optInt("id");
            value.red = json.optInt("r");
            value.green = json.optInt("g");
            value.blue = json.optInt("b");
            value.white = json.optInt("w");
            value.warmWhite = json.optInt("brightness");
            ret.add(value);
        }
        
        return ret;
    }
    
    /**
     * "steps" and each step's "color" are read with getJSONArray and getJSONObject, so a scene
     * missing either one throws JSONException and the whole parse fails. The other fields use opt
     * reads and default to 0 or an empty string. Mapping: "totalDurationTime" goes to count, a
     * step's "duration" to startIndex and its "transitionTime" to duration. Steps keep their array
     * order.
     */
    public static List<ColorGroup> parseScenes(JSONArray array) throws JSONException {
        JSONObject json;
        ColorGroup value;
        List<ColorGroup> ret = new ArrayList<ColorGroup>();

        for (int a = 0; a < array.length(); a++) {
            json = array.getJSONObject(a);
            value = new ColorGroup();
            value.groupId = json.optInt("id");
            value.groupName = json.optString("name");
            value.count = json.optInt("totalDurationTime");
            List<ColorEntry> entry_list = new ArrayList<ColorEntry>(); 
            value.colors = entry_list;
            JSONArray entries = json.getJSONArray("steps");
            for (int b = 0; b < entries.length(); b++) {
                ColorEntry entry = new ColorEntry();
                JSONObject jsonEntry = entries.getJSONObject(b);
                entry.startIndex = jsonEntry.optInt("duration");
                entry.duration = jsonEntry.optInt("transitionTime");
                JSONObject colorJson = jsonEntry.getJSONObject("color");
                Color2 color = new Color2();
                entry.color = color;
                color.red = colorJson.optInt("r");
                color.green = colorJson.optInt("g");
                color.blue = colorJson.optInt("b");
                color.white = colorJson.optInt("w");
                entry_list.add(entry);
            }

            ret.add(value);
        }

        return ret;
    }
    
    public static void fadeImage(ImageView image, int alpha) {
        // Scales 0–255 down to at most a quarter of full opacity: 255 gives 0.25, 128 gives about
        // 0.125, and 0 hides the image.
        float a = ((float) alpha / 255) / 4;
        AlphaAnimation amination = new AlphaAnimation(a, a);
        amination.setDuration(0);
        // Because from and to are equal and the duration is zero, fillAfter is what keeps the view
        // at this alpha after the animation ends.
        amination.setFillAfter(true);
        image.startAnimation(amination);
    }
    
    public static void tintDrawable(Drawable drawable, int r, int g, int b, float alpha) {
        int color = Color.rgb(r, g, b);
        BaseApplication.logColor("__ __ __ __ __ __ __ COLOR: " + color + " " + r + " " + g + " " + b);
        float rf = Color.red(color) / 255f;
        float gf = Color.green(color) / 255f;
        float bf = Color.blue(color) / 255f;
        // Diagonal matrix with no offsets: each output channel is its input times component/255,
        // and alpha is times the given factor. For example, rgb(255,128,0) keeps red, halves green
        // to about 0.502 and removes blue.
        ColorMatrix cm = new ColorMatrix(new float[] { rf ,0 ,0 ,0 ,0, 0 ,gf ,0 ,0 ,0, 0 ,0 ,bf ,0 ,0, 0 ,0 ,0 ,alpha ,0});
        drawable.setColorFilter(new ColorMatrixColorFilter(cm));
    }
    
    public static int toByteScale(int value, int maxValue) {
        // Truncates toward zero: 50 of max 100 gives 12750/100 = 127.5, which becomes 127. With
        // maxValue 0 the float division gives Infinity or NaN, so the cast returns
        // Integer.MAX_VALUE for a positive value and 0 for a zero value.
        return (int) ((float) value * 255f / maxValue);
    }
    
    public static int maxOfFour(int red, int green, int blue, int white) {
        // Only red is clamped, but max starts from it, so the result is never below 0. For
        // example, (-5, -2, -1, -3) returns 0.
        if (red < 0) {
            red = 0;
        }
        int max = red;
        
        if (green > max) {
            max = green;
        }
        if (blue > max) {
            max = blue;
        }
        if (white > max) {
            max = white;
        }
        
        return max;
    }
}
