/*
 * Paints a horizontal color gradient across its full width from a ColorGroup. setGradient converts
 * the group's entries into parallel color and position arrays, then invalidates. onDraw builds a
 * LinearGradient from those arrays and fills the canvas. An empty group leaves the view unpainted.
 */
package com.ralmefen.backend.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.ColorGroup;
import com.ralmefen.backend.model.ColorEntry;

import java.util.List;

public class DrawView extends View{
    boolean hasGradient = false;
    int[] colors;
    float[] positions;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        BaseApplication.logNoopH("ON DRAW");
        if(hasGradient) {
            drawGradient(canvas);
        }
    }

    private void drawGradient(Canvas canvas){
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The shader spans x from 0 to w, so position 0 is the left edge and 1 the right edge.
        // Both arrays have the same length, 2n+1, from applyGradient.
        LinearGradient shader = new LinearGradient(0, 0, w, 0, colors, positions,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(shader);
        canvas.drawRect(new Rect(0, 0, w, h), paint);
    }

    public void setGradient(ColorGroup group){
        BaseApplication.logNoopH("DRAW VIEW setGradient");
        hasGradient = group.colors.size() > 0;
        applyGradient(group);
        invalidate();
    }

    private void applyGradient(ColorGroup group){
        BaseApplication.logNoopH("PROGRAM: " + group.groupName);
        int totalMs = group.count;
        List<ColorEntry> entries = group.colors;
        // One start stop plus two stops per entry: where the entry's color begins, and where the
        // fade to the next color ends.
        int positionsSize = entries.size()*2 + 1;
        colors = new int[positionsSize];
        positions = new float[positionsSize];

        if(entries.size() == 0){ //no colors
            return;
        }
        //set leftmost part
        ColorEntry firstColor = entries.get(0);
        colors[0] = Color.rgb(firstColor.color.red, firstColor.color.green, firstColor.color.blue);
        positions[0] = 0f;
        //part from 0 - (first segment start) is filled
        if(entries.size() > 1) {
            ColorEntry previousColor = entries.get(1);

            int positionOffset = 0;
            for (int index = 0, colorIndex = 1; index < entries.size(); index++) {
                ColorEntry color = entries.get(index);

                positionOffset += color.startIndex;
                colors[colorIndex] = Color.rgb(color.color.red, color.color.green, color.color.blue);
                positions[colorIndex] = positionOffset / (float) totalMs;

                colorIndex++;
                //set right part
                ColorEntry newColor;
                //last iteration - wrap around to first color
                if (index + 1 < entries.size()) {
                    newColor = entries.get(index + 1);
                } else {
                    newColor = entries.get(0);
                }
                colors[colorIndex] = Color.rgb(newColor.color.red, newColor.color.green, newColor.color.blue);
                // Over the entry's duration the color fades toward the next entry, wrapping to the
                // first entry after the last.
                positionOffset += color.duration;
                positions[colorIndex] = positionOffset / (float) totalMs;
                colorIndex++;
            }
        }else if(entries.size() == 1){
            // A single entry yields stops at 0, 1 and 1, all in that color, so the whole view is
            // one solid color.
            colors[1] = Color.rgb(firstColor.color.red, firstColor.color.green, firstColor.color.blue);
            positions[1] = 1f;
            colors[2] = colors[1];
            positions[2] = 1f;
        }
    }
}
