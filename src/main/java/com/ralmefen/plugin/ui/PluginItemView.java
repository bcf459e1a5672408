/*
 * A plugin cell that layers a full-size, centred text label over a full-size image button in a
 * RelativeLayout, all with zero padding. It also carries a class name, an image name and a
 * PluginViewBuilder.Size callback. Both child views are created in the constructor and exposed
 * through getters; setText writes to the label.
 */
package com.ralmefen.plugin.ui;

import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PluginItemView extends RelativeLayout {

    String className;
    String imageName;

    TextView textView;
    ImageButton imageButton = null;
    /**
     * Stored as passed; nothing in this class calls it.
     */
    PluginViewBuilder.Size callback;

    public PluginItemView(Context cnt, PluginViewBuilder.Size callback) {
        super(cnt);
        this.callback = callback;
        setPadding(0, 0, 0, 0);

        // The image button is added first and the text second, so the label is drawn over the
        // image.
        ImageButton imgView = new ImageButton(cnt);
        imgView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imgView.setPadding(0, 0, 0, 0);
        imageButton = imgView;

        TextView txtView = new TextView(cnt);
        txtView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        txtView.setGravity(Gravity.CENTER);
        txtView.setPadding(0, 0, 0, 0);
        textView = txtView;
        addView(imgView);
        addView(txtView);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Two overloads write plain or styled text. ToggleItemView overrides the String overload to
     * throw.
     */
    public void setText(String text) {
        getTextView().setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(Spanned spanned) {
        getTextView().setText(spanned);
    }

    public ImageButton getImageButton() {
        return imageButton;
    }

}
