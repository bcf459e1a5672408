/*
 * Builds the wizard step where the user sets a heating zone's default weekday schedule: four day
 * parts, each with a start-time button and a temperature button. createView wraps the zone
 * selected in the add-device request, looks up the buttons and then calls setTitle. setTitle
 * renders every button from the schedule that setSubtitle returns and attaches its click handler.
 * A click opens a selection dialog set to the current value, and the chosen item goes through
 * applyPickedValue into the wrapper, after which setTitle redraws all buttons. canAdvance copies
 * the schedule to all weekdays and then either saves the zone or opens the weekend page, and the
 * weekend subclass reuses this flow by overriding setSubtitle, applyPickedValue and setTitle.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.pages.FailurePage;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.HeatingZoneView;
import com.ralmefen.backend.customViews.ButtonSelectionLockable;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.TimestampItem;
import com.ralmefen.backend.customViews.dialogSelection.UnitValueItem;
import com.ralmefen.backend.heating.HeatingZoneManager.ModeCallback;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.heating_zone.DayPartName;
import com.ralmefen.backend.model.heating_zone.HeatingZoneTime;
import com.ralmefen.backend.model.heating_zone.HeatingZoneWrapper;
import com.ralmefen.backend.model.heating_zone.PickerListHelper;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DayPart;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;
import com.ralmefen.backend.app2.ServiceLocator;

import java.util.List;

public class HeatingZoneWeekdayPage extends AddDevicePage {

  @Override
  public int getTitleRes() {
    return R.string.page_add_heating_zone_weekday_title;
  }

  @Override
  public int getSubtitleRes() {
    // The page subtitle resource is empty; createView also hides subtitleView and writes its own
    // subtitle into the layout's scheduleSubtitle view.
    return R.string.empty;
  }

  @Override
  public int getBackgroundRes2() {
    return R.drawable.img_bg;
  }

  /**
   * Returns the runtime class, so for HeatingZoneWeekendPage this yields the subclass and not this
   * class.
   */
  @Override
  public Class<?> getPageClass() {
    return getClass();
  }

  /**
   * Wraps the zone selected in the add-device request; it is created in createView, so it is null
   * before then, and every edit and save on this page goes through it.
   */
  protected HeatingZoneWrapper heatingZone;

  /**
   * One time button and one temperature button per day part; their text is rewritten from the
   * schedule each time setTitle runs.
   */
  protected ButtonSelectionLockable morningTemperature, morningTime, dayTemperature, dayTime,
      eveningTemperature, eveningTime, nightTemperature, nightTime;
  /**
   * When checked, canAdvance copies the weekday schedule to the weekend and saves at once instead
   * of opening the weekend page.
   */
  protected CheckBox useForWeekends;

  @Override
  protected void createView(RelativeLayout baseView, LayoutInflater baseInflater) {
    baseInflater.inflate(R.layout.set_heating_zone_schedule, baseView);
    // The add-device request must implement HeatingZoneView, otherwise this cast throws.
    heatingZone = new HeatingZoneWrapper(
        ((HeatingZoneView) controller.getAddDeviceRequest()).getSelectedHeatingZone());

    morningTemperature = (ButtonSelectionLockable) baseView
        .findViewById(R.id.morningTemperature);
    morningTime = (ButtonSelectionLockable) baseView.findViewById(R.id.morningTime);
    dayTemperature = (ButtonSelectionLockable) baseView.findViewById(R.id.dayTemperature);
    dayTime = (ButtonSelectionLockable) baseView.findViewById(R.id.dayTime);
    eveningTemperature = (ButtonSelectionLockable) baseView
        .findViewById(R.id.eveningTemperature);
    eveningTime = (ButtonSelectionLockable) baseView.findViewById(R.id.eveningTime);
    nightTemperature = (ButtonSelectionLockable) baseView
        .findViewById(R.id.nightTemperature);
    nightTime = (ButtonSelectionLockable) baseView.findViewById(R.id.nightTime);
    useForWeekends = (CheckBox) baseView.findViewById(R.id.useForWeekendsCheckbox);

    // setTitle must run after all views are looked up, because it writes to the buttons and
    // attaches their listeners, and the weekend override also hides the checkbox.
    setTitle();
    subtitleView.setVisibility(View.GONE);
    // buildSubtitle appends the zone name, so heatingZone must already be set at this point.
    Resources res = baseInflater.getContext().getResources();
    ((TextView) baseView.findViewById(R.id.scheduleSubtitle))
        .setText(buildSubtitle(res));

  }

  protected void setTitle() {
    // The dialog titles are read once here and captured by the click lambdas below.
    String temperature = getActivity().getResources()
        .getString(R.string.temperature);
    String time = getActivity().getResources()
        .getString(R.string.time);
    // Each call to setSubtitle fetches the current schedule again, so the buttons reflect the
    // latest edits made through applyPickedValue.
    morningTime.setText(formatTime(setSubtitle().getMorning()));
    dayTime.setText(formatTime(setSubtitle().getDay()));
    eveningTime.setText(formatTime(setSubtitle().getEvening()));
    nightTime.setText(formatTime(setSubtitle().getNight()));
    morningTemperature.setText(formatTemperature(setSubtitle().getMorning()));
    dayTemperature.setText(formatTemperature(setSubtitle().getDay()));
    eveningTemperature.setText(formatTemperature(setSubtitle().getEvening()));
    nightTemperature.setText(formatTemperature(setSubtitle().getNight()));

    // setOnClickListener replaces any earlier listener, so calling setTitle again after each pick
    // still leaves one handler per button.
    morningTime.setOnClickListener(v -> onMorningTimeClick(time, v));
    dayTime.setOnClickListener(v -> onDayTimeClick(time, v));
    eveningTime.setOnClickListener(v -> onEveningTimeClick(time, v));
    nightTime.setOnClickListener(v -> onNightTimeClick(time, v));
    morningTemperature.setOnClickListener(v -> onMorningTemperatureClick(temperature, v));
    dayTemperature.setOnClickListener(v -> onDayTemperatureClick(temperature, v));
    eveningTemperature.setOnClickListener(v -> onEveningTemperatureClick(temperature, v));
    nightTemperature.setOnClickListener(v -> onNightTemperatureClick(temperature, v));
  }

  private void onMorningTimeClick(String title, View v) {
    // The picker lists the times generated for the morning part and opens at the position of the
    // current morning time.
    showTimePicker(title,
        PickerListHelper.generateTimeList(DayPartName.MORNING),
        setSubtitle().getMorning(), this::onMorningTimeSelected);
  }

  private void onMorningTimeSelected(PickerItem pickerItem) {
    // The button shows the picked item's text at once; applyPickedValue then redraws it from the
    // model through setTitle.
    morningTime.setText(pickerItem.toString());
    applyPickedValue(DayPartName.MORNING, pickerItem);
  }

  private void onDayTimeClick(String title, View v) {
    showTimePicker(title,
        PickerListHelper.generateTimeList(DayPartName.DAY), setSubtitle().getDay(),
        this::onDayTimeSelected);
  }

  private void onDayTimeSelected(PickerItem pickerItem) {
    dayTime.setText(pickerItem.toString());
    applyPickedValue(DayPartName.DAY, pickerItem);
  }

  private void onEveningTimeClick(String title, View v) {
    showTimePicker(title,
        PickerListHelper.generateTimeList(DayPartName.EVENING),
        setSubtitle().getEvening(), this::onEveningTimeSelected);
  }

  private void onEveningTimeSelected(PickerItem pickerItem) {
    eveningTime.setText(pickerItem.toString());
    applyPickedValue(DayPartName.EVENING, pickerItem);
  }

  private void onNightTimeClick(String title, View v) {
    showTimePicker(title,
        PickerListHelper.generateTimeList(DayPartName.NIGHT),
        setSubtitle().getNight(), this::onNightTimeSelected);
  }

  private void onNightTimeSelected(PickerItem pickerItem) {
    nightTime.setText(pickerItem.toString());
    applyPickedValue(DayPartName.NIGHT, pickerItem);
  }

  private void onMorningTemperatureClick(String title, View v) {
    showTemperaturePicker(title,
        PickerListHelper.generateTemperatureList(),
        setSubtitle().getMorning(), this::onMorningTemperatureSelected);
  }

  private void onMorningTemperatureSelected(PickerItem pickerItem) {
    morningTemperature.setText(pickerItem.toString());
    applyPickedValue(DayPartName.MORNING, pickerItem);
  }

  private void onDayTemperatureClick(String title, View v) {
    showTemperaturePicker(title,
        PickerListHelper.generateTemperatureList(),
        setSubtitle().getDay(), this::onDayTemperatureSelected);
  }

  private void onDayTemperatureSelected(PickerItem pickerItem) {
    dayTemperature.setText(pickerItem.toString());
    applyPickedValue(DayPartName.DAY, pickerItem);
  }

  private void onEveningTemperatureClick(String title, View v) {
    showTemperaturePicker(title,
        PickerListHelper.generateTemperatureList(),
        setSubtitle().getEvening(), this::onEveningTemperatureSelected);
  }

  private void onEveningTemperatureSelected(PickerItem pickerItem) {
    eveningTemperature.setText(pickerItem.toString());
    applyPickedValue(DayPartName.EVENING, pickerItem);
  }

  private void onNightTemperatureClick(String title, View v) {
    showTemperaturePicker(title,
        PickerListHelper.generateTemperatureList(),
        setSubtitle().getNight(), this::onNightTemperatureSelected);
  }

  private void onNightTemperatureSelected(PickerItem pickerItem) {
    nightTemperature.setText(pickerItem.toString());
    applyPickedValue(DayPartName.NIGHT, pickerItem);
  }

  @Override
  protected boolean canAdvance() {

    // The edited default weekday is copied to every weekday before any save or navigation, so the
    // zone leaves this page with one uniform weekday schedule.
    heatingZone.copyWeekdayScheduleToAllWeekdays();

    if (useForWeekends.isChecked()) {
      heatingZone.copyWeekdayScheduleToWeekend();

      // The wizard dialog stays up until one of the save callbacks below dismisses it.
      showWizardDialog();

      // saveZone reports back through ModeCallback; navigation on this branch happens only in
      // these callbacks, not when canAdvance returns.
      ServiceLocator.getInstance()
          .getHeatingZoneManager()
          .saveZone(heatingZone.getHeatingZone(),
              new ModeCallback() {

                @Override
                public void onSuccess2() {
                  dismissWizardDialog();
                  // showNextStep receives this page's class, so the controller continues from the
                  // weekday step.
                  controller.showNextStep(HeatingZoneWeekdayPage.class);
                }

                @Override
                public void onFailure2() {
                  dismissWizardDialog();
                  controller.showPage(FailurePage.class);
                }
              });
    } else {
      // Without the checkbox nothing is saved yet; the weekend page edits the weekend schedule and
      // saves the zone.
      controller.showPage(HeatingZoneWeekendPage.class);
    }
    // navigation is done above, so the default advance is suppressed
    return false;
  }

  protected String formatTime(DayPart dayPart) {
    // DateDisplay builds the value from the part's hour and minute and formats only hour and
    // minute, and String.valueOf turns the result into the button text.
    return String.valueOf(
        DateDisplay.atTime(dayPart.getHour(),
            dayPart.getMinute()).formatHourMinute());
  }

  /**
   * For example, a temperature of 21.5 gives "21.5" followed by the unit name from SystemInfo,
   * while 0.0 gives "-".
   */
  protected String formatTemperature(DayPart dayPart) {
    // a zero temperature is shown as unset
    return (dayPart.getTemperature() == 0.0) ? "-"
        : dayPart.getTemperature() + SystemInfo.getTemperatureUnitName();
  }

  protected void applyPickedValue(DayPartName dayPart, PickerItem pickerItem) {
    // The item type decides what changes: a TimestampItem sets the part's start time, and any
    // other item is cast to UnitValueItem to set its temperature, so the cast throws for an item
    // of any other type.
    if (pickerItem instanceof TimestampItem) {
      TimestampItem tsPickerItem = (TimestampItem) pickerItem;
      heatingZone.setWeekDayTime(dayPart, new HeatingZoneTime(tsPickerItem.getTimestamp()));
    } else {
      UnitValueItem uvPickerItem = (UnitValueItem) pickerItem;
      heatingZone.setWeekDayTemperature(dayPart, uvPickerItem.getValue());
    }
    // Redrawing from the model replaces the text set by the selection handler and reattaches all
    // listeners.
    setTitle();
  }

  protected void showTimePicker(String title, List<PickerItem> dataSet, DayPart selectedValue,
      PickerCallback callback) {
    // The preselected position is looked up in the same list the dialog shows, using the part's
    // current time.
    getActivity().getSessionHelper().showSelectionDialog(title, dataSet,
        PickerListHelper.getTimePosition(dataSet, selectedValue), callback);
  }

  protected void showTemperaturePicker(String title, List<PickerItem> dataSet,
      DayPart selectedValue,
      PickerCallback callback) {
    getActivity().getSessionHelper().showSelectionDialog(title, dataSet,
        PickerListHelper.getTemperaturePosition(dataSet, selectedValue), callback);
  }

  /**
   * Returns the schedule that the page edits and displays; the weekend subclass returns the
   * default weekend day instead.
   */
  protected DaySchedule setSubtitle() {
    return heatingZone.getDefaultWeekDay();
  }

  private CharSequence buildSubtitle(Resources res) {
    // The zone name is HTML-escaped before it goes inside the bold blue markup, so characters such
    // as < or & show as text; a null name shows as "null" through String.valueOf.
    return Html.fromHtml(res.getString(R.string.create_heating_zone_schedule_subtitle) +
        "" + "<b><font color=#0090ff> " + TextUtils.htmlEncode(String.valueOf(heatingZone.getName())) + "" + "</font></b>");
  }

  @Override
  public String getPageName() {
    // Fixed name that identifies this page; the weekend subclass supplies its own.
    return "Add Heating Zone - WeekDay Schedule";
  }
}
