/*
 * Type-selection page that adds a centred white caption near the bottom and swaps its text to
 * match the chosen item. SelectTypePage's click listener is a method reference to setSelectedItem,
 * so clicks reach the override here. That override stores the selection and then updates the
 * caption.
 */
package com.ralmefen.backend.addDevice.pages;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.helpers.UiUtils;

public class PanicButtonPage extends SelectTypePage {
    private TextView descriptionView;

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        // The base view is built first. It fills the list and may preselect an item by assigning
        // the field directly, which bypasses setSelectedItem.
        super.createView(container, inflater);

        descriptionView = new TextView(container.getContext());
        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Side margins of 20 dp and a bottom margin of 160 dp, converted to pixels, lift the
        // caption above the bottom edge.
        int hMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 20);
        descriptionParams.setMargins(hMargin, 0, hMargin, UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 160));
        descriptionView.setLayoutParams(descriptionParams);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        container.addView(descriptionView);

        // Starts with the scene controller text, whichever item the base class preselected.
        descriptionView.setText(R.string.scene_controller_description);
    }

    /**
     * Reads descriptionView, which exists only after createView has run.
     */
    @Override
    protected void setSelectedItem(DeviceListView.AddDeviceItem selectedItem) {
        super.setSelectedItem(selectedItem);
        descriptionView.setText(getDescriptionId(selectedItem));
    }

    /**
     * Item id 1 gives the panic button text. Any other id, including 0, falls back to the scene
     * controller text.
     */
    private int getDescriptionId(DeviceListView.AddDeviceItem selectedItem) {
        if (selectedItem.getAddDeviceListItemId() == 1) {
            return R.string.panic_button_description;
        } else {
            return R.string.scene_controller_description;
        }
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceSelectTypePanicButton";
    }
}
