/*
 * Defines the two sides of the zone selection screen. The presenter reacts to user actions. The
 * view shows the picked zones, mode and temperature, opens pickers that report choices back
 * through callbacks, toggles the apply control and reports each stage of saving.
 */
package com.ralmefen.backend.zoneselect;

import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.hc_wizard.ViewBinder;

import java.util.List;

public class ZoneSelectContract {
    public interface Presenter<M> extends ViewBinder<M> {
        void onApply();

        void onSelectHand();

        void onSelectVacation();

        void onOpenAction();
    }

    public interface View2 {
        void showSelectedZoneCount(int size);

        void showZoneName(String string);

        void showTemperature(ValueItem selectedDialog);

        void showMode(ModeItem modeItem);

        void showModePicker(List<PickerItem> selectionList, PickerCallback onHandSelected);

        void setApplyEnabled(boolean expandIf);

        /**
         * Receives the ids stored from the previous pick, and the listener hands back both the
         * chosen items and their ids.
         */
        void showZonePicker(List<PickerItem> list, List<Integer> mSelectedIds, MultiSelectCallback listener);

        void showTemperaturePicker(List<PickerItem> selectionList, PickerCallback onHandSelected);

        void showCompleted();

        void showError();

        void showNothingToApply();

        void showStarted();
    }
}
