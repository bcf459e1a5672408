/*
 * Reuses the weekday page's layout, buttons and pickers to edit the zone's default weekend day.
 * Overriding setSubtitle switches the schedule that is shown and picked from, applyPickedValue
 * routes picks to the weekend fields, and setTitle hides the weekend checkbox before the shared
 * rendering. Unlike the weekday page, canAdvance here saves the zone on every call.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.pages.FailurePage;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.TimestampItem;
import com.ralmefen.backend.customViews.dialogSelection.UnitValueItem;
import com.ralmefen.backend.heating.HeatingZoneManager.ModeCallback;
import com.ralmefen.backend.model.heating_zone.DayPartName;
import com.ralmefen.backend.model.heating_zone.HeatingZoneTime;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;
import com.ralmefen.backend.app2.ServiceLocator;

public class HeatingZoneWeekendPage extends HeatingZoneWeekdayPage {

  @Override
  public int getTitleRes() {
    return R.string.page_add_heating_zone_weekend_title;
  }

  @Override
  public int getSubtitleRes() {
    return R.string.empty;
  }

  @Override
  protected boolean canAdvance() {

    // Every weekend day gets the edited default weekend schedule before the save.
    heatingZone.copyWeekendScheduleToAllWeekend();

    showWizardDialog();

    ServiceLocator.getInstance().getHeatingZoneManager().saveZone(heatingZone.getHeatingZone(),
        new ModeCallback() {

          @Override
          public void onSuccess2() {
            dismissWizardDialog();
            // Passing this class lets the controller continue from the weekend step.
            controller.showNextStep(HeatingZoneWeekendPage.class);
          }

          @Override
          public void onFailure2() {
            dismissWizardDialog();
            controller.showPage(FailurePage.class);
          }
        });

    return false;
  }

  /**
   * Same type dispatch as the weekday version, but it writes the weekend time or temperature.
   */
  @Override
  protected void applyPickedValue(DayPartName dayPart, PickerItem pickerItem) {
    if (pickerItem instanceof TimestampItem) {
      TimestampItem tsPickerItem = (TimestampItem) pickerItem;
      heatingZone.setWeekendTime(dayPart, new HeatingZoneTime(tsPickerItem.getTimestamp()));
    } else {
      UnitValueItem uvPickerItem = (UnitValueItem) pickerItem;
      heatingZone.setWeekendTemperature(dayPart, uvPickerItem.getValue());
    }
    setTitle();
  }

  @Override
  protected void setTitle() {
    // the weekend schedule cannot be reused for weekends
    useForWeekends.setVisibility(View.GONE);
    // The checkbox is hidden first, then super renders the buttons from the weekend schedule,
    // because the inherited code calls this class's setSubtitle.
    super.setTitle();
  }

  @Override
  protected DaySchedule setSubtitle() {
    return heatingZone.getDefaultWeekendDay();
  }

  @Override
  public String getPageName() {
    return "Add Heating Zone - Weekend Schedule";
  }
}
