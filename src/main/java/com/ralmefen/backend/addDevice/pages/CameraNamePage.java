/*
 * Name-entry page for a camera: reuses NamePage with camera title and subtitle strings and sets a
 * camera-specific hint on its name input.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;

public class CameraNamePage extends NamePage {

    @Override
    public int getTitleRes() {
        return R.string.page_camera_set_name_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_camera_set_name_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return this.getClass();
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        // nameInput is created by NamePage.createView, so the hint can only be set after the super
        // call.
        super.createView(container, inflater);
        nameInput.setHint(R.string.page_hint_camera_name);
    }

}
