/*
 * Lists the control types available for the request's device type and preselects the type that
 * device type maps to. Clicks are recorded in selectedItem, and canAdvance passes that item to the
 * request's ItemActionListener.onItemAccepted. Subclasses change the title or the callback in
 * canAdvance, or react to clicks by overriding setSelectedItem.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.AddDeviceListItem;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.helpers.UiUtils;

import java.util.List;

public class SelectTypePage extends AddDevicePage {
    /**
     * Protected so subclasses can read the choice in their own canAdvance.
     */
    protected DeviceListView.AddDeviceItem selectedItem;

    /**
     * A method reference bound to this, so an overriding setSelectedItem in a subclass receives
     * the clicks.
     */
    private DeviceListView.ItemClickListener itemListener = this::setSelectedItem;

    @Override
    public int getTitleRes() {
        return R.string.page_select_type_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_type_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected boolean canAdvance() {
        if (selectedItem == null) return false;
        ((AddDeviceCallbacks2.ItemActionListener)controller.getAddDeviceRequest()).onItemAccepted(selectedItem);
        return true;
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        // The list and the default selection both come from AddDeviceListItem helpers keyed on the
        // same device type.
        List<DeviceListView.AddDeviceItem> items = AddDeviceListItem.getControlTypes(controller.getAddDeviceRequest().getDeviceType());
        DeviceListView deviceListView = new DeviceListView(BaseActivity.getBaseInstance2(), items, itemListener);
        int selectedItemId = -1;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ListWidthHelper.getListWidth(container.getResources()), RelativeLayout.LayoutParams.MATCH_PARENT);
        int topMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
        int bottomMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
        int hMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 20);
        params.setMargins(hMargin, topMargin, hMargin, bottomMargin);
        // -1 is RelativeLayout.TRUE, which turns centring on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        deviceListView.setLayoutParams(params);
        container.addView(deviceListView);
        // The default is looked up only when the list has entries and is assigned to the field
        // directly, so setSelectedItem overrides do not see it. Its id goes to updateItems,
        // otherwise -1 does.
        if (items.size() > 0) {
            selectedItem = AddDeviceListItem.getControlType(controller.getAddDeviceRequest().getDeviceType());
            selectedItemId = selectedItem.getAddDeviceListItemId();
        }
        deviceListView.updateItems(items, selectedItemId);
    }

    protected void setSelectedItem(DeviceListView.AddDeviceItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Returns Add Device - HcItemType. The suffix is a fixed string.
     */
    @Override
    public String getPageName() {
        return "Add Device - " + "HcItemType";
    }
}
