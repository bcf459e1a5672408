/*
 * Defines the two sides of the vacation setup screen. The presenter reacts to zone picking,
 * temperature picking and saving. The view shows the chosen zones and temperature, opens pickers
 * that report back through callbacks, toggles apply and reports each stage of saving.
 */
package com.ralmefen.backend.zonesetup;

import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.hc_wizard.ViewBinder;

import java.util.List;

public class ZoneSetupContract {
    public interface Presenter<M> extends ViewBinder<M> {
        void onSelectVacation();

        void onOpenAction();

        void onApply();
    }

    public interface View2 {

        void showZoneName(String string);

        void showTemperature(ValueItem selectedDialog);

        /**
         * The callback receives one picked item, which the presenter casts to ValueItem.
         */
        void showTemperaturePicker(List<PickerItem> selectionList, PickerCallback onHandSelected);

        void setApplyEnabled(boolean expandIf);

        void showZonePicker(List<PickerItem> list, List<Integer> mSelectedIds, MultiSelectCallback listener);

        void showSelectedZoneCount(int size);

        void showCompleted();

        void showError();

        void showNothingToApply();

        void showStarted();
    }
}
