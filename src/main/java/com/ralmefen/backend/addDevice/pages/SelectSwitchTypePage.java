/*
 * Shows a list of switch key types chosen by the device type of the current add-device request and
 * hands the chosen entry back to the request. createView picks the option set through listForType,
 * preselects the first entry and lays out the list. Clicks replace selectedItem, and canAdvance
 * passes it to the request's ItemActionListener.onItemRejected. The static factories build fresh
 * lists whose ids run 0, 1, 2 in display order.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.AddDeviceListItem;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.helpers.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSwitchTypePage extends AddDevicePage{
    /**
     * Null until createView preselects the first item or the user clicks one. canAdvance returns
     * false while it is null.
     */
    private DeviceListView.AddDeviceItem selectedItem;
    /**
     * Every item shown comes from the factories below, which create AddDeviceListItem instances,
     * so the cast in onClick holds for them.
     */
    DeviceListView.ItemClickListener itemListener = new DeviceListView.ItemClickListener() {
        @Override
        public void onClick(DeviceListView.AddDeviceItem item) {
            selectedItem = (AddDeviceListItem)item;
        }
    };

    @Override
    public int getTitleRes() {
        return R.string.page_select_switch_type_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_switch_type_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * The request must implement ItemActionListener, and the selection is passed to its
     * onItemRejected.
     */
    @Override
    protected boolean canAdvance() {
        if (selectedItem == null) return false;
        ((AddDeviceCallbacks2.ItemActionListener)controller.getAddDeviceRequest()).onItemRejected(selectedItem);
        return true;
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        List<DeviceListView.AddDeviceItem> items = listForType(controller.getAddDeviceRequest().getDeviceType());
        DeviceListView deviceListView = new DeviceListView(BaseActivity.getBaseInstance2(), items, itemListener);
        // Stays -1 for updateItems when the list has no items.
        int selectedItemId = -1;
        // Width comes from ListWidthHelper and height fills the parent. The top, bottom and side
        // margins of 140, 90 and 30 dp are converted to pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ListWidthHelper.getListWidth(container.getResources()), RelativeLayout.LayoutParams.MATCH_PARENT);
        int topMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
        int bottomMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
        int hMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
        params.setMargins(hMargin, topMargin, hMargin, bottomMargin);
        deviceListView.setLayoutParams(params);
        container.addView(deviceListView);
        // The first entry becomes the default, so a user who never taps still advances with id 0,
        // momentary, which heads every list. For example, an RGBW device starts with momentary
        // selected.
        if (items.size() > 0){
            selectedItem = items.get(0);
            selectedItemId = selectedItem.getAddDeviceListItemId();
        }
        deviceListView.updateItems(items, selectedItemId);
    }

    /**
     * Roller shutters 1 and 2, multilevel and dimmer 2, RGBW, and switch 1x and 2x v3 each get a
     * three-entry list. Every other type gets only momentary and toggle. For example, SWITCH_2x_v3
     * yields id 0 momentary, 1 synced toggle and 2 toggle on change. A null device type makes the
     * switch throw NullPointerException.
     */
    private List<DeviceListView.AddDeviceItem> listForType(AddDeviceTypes.DeviceType deviceType) {
        switch (deviceType) {
            case ROLLER_SHUTTER_2:
            case ROLLER_SHUTTER_1:
                return createRollerShutterItems();
            case MULTILEVEL_SWITCH:
            case RALMEFEN_DIMMER_2:
                return createMultilevelItems();
            case RGBW:
                return createRgbwItems();
            case SWITCH_1x_v3:
            case SWITCH_2x_v3:
                return createSwitchV3Items();
            default:
                return createDefaultItems();
        }
    }

    /**
     * Id 2 is single momentary here but means a different key type in each list, so an id only has
     * meaning together with the device type.
     */
    public static List<DeviceListView.AddDeviceItem> createRollerShutterItems() {
        List<DeviceListView.AddDeviceItem> items = new ArrayList<>();
        items.add(new AddDeviceListItem(0, R.string.switch_key_type_momentary));
        items.add(new AddDeviceListItem(1, R.string.switch_key_type_toggle));
        items.add(new AddDeviceListItem(2, R.string.switch_key_type_single_momentary));
        return items;
    }


    /**
     * Multilevel lists end with roller blind as id 2.
     */
    public static List<DeviceListView.AddDeviceItem> createMultilevelItems() {
        List<DeviceListView.AddDeviceItem> items = new ArrayList<>();
        items.add(new AddDeviceListItem(0, R.string.switch_key_type_momentary));
        items.add(new AddDeviceListItem(1, R.string.switch_key_type_toggle));
        items.add(new AddDeviceListItem(2, R.string.switch_key_type_roller_blind));
        return items;
    }

    /**
     * RGBW lists end with toggle with memory as id 2.
     */
    public static List<DeviceListView.AddDeviceItem> createRgbwItems() {
        List<DeviceListView.AddDeviceItem> items = new ArrayList<>();
        items.add(new AddDeviceListItem(0, R.string.switch_key_type_momentary));
        items.add(new AddDeviceListItem(1, R.string.switch_key_type_toggle));
        items.add(new AddDeviceListItem(2, R.string.switch_key_type_toggle_memory));
        return items;
    }

    /**
     * Switch v3 lists replace plain toggle with two toggle variants as ids 1 and 2.
     */
    public static List<DeviceListView.AddDeviceItem> createSwitchV3Items() {
        List<DeviceListView.AddDeviceItem> items = new ArrayList<>();
        items.add(new AddDeviceListItem(0, R.string.switch_key_type_momentary));
        items.add(new AddDeviceListItem(1, R.string.switch_key_type_toggle_synced));
        items.add(new AddDeviceListItem(2, R.string.switch_key_type_toggle_on_change));
        return items;
    }
    /**
     * Fallback with two entries, ids 0 and 1.
     */
    public static List<DeviceListView.AddDeviceItem> createDefaultItems() {
        List<DeviceListView.AddDeviceItem> items = new ArrayList<>();
        items.add(new AddDeviceListItem(0, R.string.switch_key_type_momentary));
        items.add(new AddDeviceListItem(1, R.string.switch_key_type_toggle));
        return items;
    }

    @Override
    public String getPageName() {
        // Returns the literal text Add Device - Select Switch HcItemType. The suffix is a fixed
        // string, not the device type.
        return "Add Device - Select Switch " + "HcItemType";
    }
}
