/*
 * Collects a room name and a section, then asks the API to create the room and moves the wizard
 * on. The section list starts with the first filtered section selected. A tap on an item, or a
 * ModelStateEvent received while resumed, replaces that selection. Save is enabled only when a
 * section is selected and the name is not blank. The first button opens AddSectionPage instead.
 */
package com.ralmefen.backend.addDevice.pages;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.DeviceListView.AddDeviceItem;
import com.ralmefen.backend.addDevice.DeviceListView.ItemClickListener;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Section;

import java.util.List;

public class PageAddRoom extends AddDevicePage {

	DeviceListView sectionsView;
	EditText nameInput;
	/**
	 * Stays null until createView picks the first section or a tap or event picks one; both save
	 * checks require it to be set.
	 */
	Section selectedSection = null;
	/**
	 * A tap only updates the selection and does not re-check whether save should be enabled.
	 */
	private ItemClickListener clickListener = new ItemClickListener() {

		@Override
		public void onClick(AddDeviceItem device) {
			selectedSection = (Section) device;
		}
	};

	@Override
	public void onResumed() {
		AnalyticsManager.getInstance().sendScreenView(getPageName());
		// Registered only between onResumed and onPaused, so onEventMainThread runs only while
		// this page is shown.
		BaseApplication.getEventBus().register(this);
	}

	@Override
	public void onPaused() {
		BaseApplication.getEventBus().unregister(this);
	}

	@SuppressWarnings({ "unused", "unchecked" })
	public void onEventMainThread(Events.ModelStateEvent event) {
		BaseApplication.logCustom("AD", "ADD ROOM page, onEventMainThread(EventBusClasses.HcRoomAdded hcRoomAdded");
		selectedSection = event.getModel();
		setNextEnabled(selectedSection != null && UiUtils.isNotBlank(nameInput.getText()));
		sectionsView.updateItems(getFilteredDevices(), event.getModel().getId());
	}

	@Override
	public int getTitleRes() {
		return R.string.page_add_room_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_add_room_subtitle;
	}

	@Override
	public int getBackgroundRes2() {
		return R.drawable.img_bg;
	}

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	protected void setupNextButton() {
		nextButton.setText(R.string.page_save_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again at click time. createRoom is sent before controller.next(), with
				// the name exactly as typed.
				if (selectedSection != null && !TextUtils.isEmpty(nameInput.getText())) {
					controller.getApi().createRoom(nameInput.getText().toString(), selectedSection.getId());
					controller.next();
				}
			}
		});
	}

	/**
	 * Sets the first button up as the add-section action, which opens AddSectionPage and tracks
	 * the click.
	 */
	@Override
	protected void hideFirstButton() {
		firstButton.setText(R.string.page_add_section_button);
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.showPage(AddSectionPage.class);
				AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.SECTION, AnalyticsManager.EventAction.CLICK_ADD, "from room page");
			}
		});
	}

	@Override
	protected void createView(RelativeLayout container, LayoutInflater inflater) {
		List sections = getFilteredDevices();
		// Inflated without a parent, so the layout params set next decide its size inside the
		// container.
		LinearLayout root = (LinearLayout) controller.getHost().layoutInflater.inflate(R.layout.add_room_page, null, false);

		LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(ListWidthHelper.getListWidth(container.getResources()), LinearLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(contentLP);
		container.addView(root);

		sectionsView = new DeviceListView(BaseActivity.getBaseInstance2(), sections, clickListener);
		LinearLayout sectionsLayout = (LinearLayout) root.findViewById(R.id.sectionsLayout);
		sectionsLayout.addView(sectionsView);
		nameInput = (EditText) root.findViewById(R.id.roomName);
		nameInput.setHint(R.string.page_hint_room_name);
		// Room names are capped at 20 characters as they are typed.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// Tapping anywhere on the page outside the input hides the keyboard.
		this.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.hideKeyboard((Context) controller.getHost(), nameInput);
			}
		});
		// With no sections, -1 is passed as the selected id and selectedSection stays null, so
		// save cannot become enabled.
		int sectionId = -1;
		if (sections.size() > 0) {
			selectedSection = (Section) sections.get(0);
			sectionId = selectedSection.getId();
		}
		sectionsView.updateItems(sections, sectionId);
		// Starts disabled because the name field is empty at first.
		setNextEnabled(false);

		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setNextEnabled(selectedSection != null && UiUtils.isNotBlank(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The section list is hidden while the keyboard is up and shown again when it hides.
	 */
	@Override
	public void onKeyboardShown(int index) {
		super.onKeyboardShown(index);
		setSectionsVisible(false);
	}

	private void setSectionsVisible(boolean visible) {
		sectionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onKeyboardHidden() {
		super.onKeyboardHidden();
		setSectionsVisible(true);
	}

	@Override
	public String getPageName() {
		return "Add Device - add room";
	}
}
