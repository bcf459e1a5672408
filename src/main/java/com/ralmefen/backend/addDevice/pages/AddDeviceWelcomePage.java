/*
 * Entry page of the add-device wizard, offering three buttons for a device, a door lock or a
 * camera, each starting its own flow type. createView swaps the base bottom area for an inflated
 * layout and looks up its buttons and hint. setupNextButton, setTitle and hideFirstButton then set
 * each button's label and listener. Every button goes through startAddFlow, which starts the flow
 * only when StatusParser reports the status "IDLE" and otherwise shows a busy toast. When a flow
 * has already started, onLayoutReady shows a clickable hint that reruns the controller's flow.
 */
package com.ralmefen.backend.addDevice.pages;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.AddDeviceFlow.FlowType;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.parser.StatusParser;

import java.util.Locale;

public class AddDeviceWelcomePage extends AddDevicePage {

	private Button doorLockButton;
	/**
	 * The listener ignores the clicked view and only calls controller.runFlow.
	 */
	private final View.OnClickListener hintClickListener = AddDeviceWelcomePage.this::onHintClick;

	private void onHintClick(View view) {
		controller.runFlow();
	}

	public AddDeviceWelcomePage() {

	}

	@Override
	public int getTitleRes() {
		return R.string.page_intro_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_intro_subtitle;
	}

	@Override
	public int getBackgroundRes2() {
		return R.drawable.img1_box;
	}

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	protected void setupNextButton() {
		nextButton.setText(R.string.devices_settings_add);
		nextButton.setOnClickListener(AddDeviceWelcomePage.this::onAddDeviceClick);
	}
	
	private void onAddDeviceClick(View v) {
		// The device and door lock buttons both open AddDeviceLearnPage; they differ only in flow
		// type and analytics category.
		startAddFlow(EventCategory.DEVICE, FlowType.ADD_DEVICE, AddDeviceLearnPage.class);
	}
	
	private void startAddFlow(EventCategory category, FlowType type, Class<? extends AddDevicePage> firstPage) {
		// The private setSubtitle returns true only for the exact status "IDLE". Any other status
		// shows the busy toast, and no analytics event is sent.
		if (setSubtitle()) {
			AnalyticsManager.getInstance().trackEvent(category, EventAction.ADD, "from settings");
			navigateTo(type, firstPage);
		} else {
			applyGlow();
		}
	}
	
	private boolean setSubtitle() {
		// The comparison is exact and case-sensitive, and the call on the result throws if
		// getCurrentStatus returns null.
		return StatusParser.getCurrentStatus().equals("IDLE");
	}
	
	private void applyGlow(){
		Context context= BaseActivity.getBaseInstance2();
		Toast toast=Toast.makeText(BaseActivity.getBaseInstance2(), context.getResources().getString(R.string.hc_busy), Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * startFlow runs before any step is shown, so the steps shown afterwards belong to the new
	 * flow type. showPage then jumps to the requested first page.
	 */
	private void navigateTo(FlowType type, Class<? extends AddDevicePage> firstPage) {
		controller.startFlow(type);
		controller.showNextStep(null);
		controller.showPage(firstPage);
	}

	@Override
	protected void createView(RelativeLayout content, LayoutInflater inflater) {
		super.createView(content, inflater);
		// Existing bottom views are removed so that only the inflated three-button layout remains.
		bottomLayout.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        View bottomContent = LayoutInflater.from(controller.getHost()).inflate(R.layout.view_add_device_bottom_layout, null, false);
		bottomLayout.addView(bottomContent, layoutParams);

		// nextButton and firstButton are bound to views in the new layout, so the later setup
		// methods label those buttons.
		nextButton = (Button) rootView.findViewById(R.id.addDeviceSecondButton);
		doorLockButton = (Button) rootView.findViewById(R.id.addDeviceMiddleButton);
		firstButton = (Button) rootView.findViewById(R.id.addDeviceFirstButton);
		hintView = (TextView) rootView.findViewById(R.id.addDeviceHint);
		// The door lock button is set up here, after its lookup; before the lookup doorLockButton
		// is still null.
		setTitle();
	}

	protected void setTitle() {
		doorLockButton.setText(R.string.devices_settings_add_doorlock);
		doorLockButton.setOnClickListener(AddDeviceWelcomePage.this::onDoorLockClick);
	}

	private void onDoorLockClick(View v) {
		startAddFlow(EventCategory.DOORLOCK, FlowType.ADD_DOORLOCK, AddDeviceLearnPage.class);
	}

	@Override
	protected void hideFirstButton() {
		firstButton.setText(R.string.devices_settings_add_camera);
		firstButton.setOnClickListener(AddDeviceWelcomePage.this::onCameraClick);
	}

	private void onCameraClick(View v) {
		startAddFlow(EventCategory.CAMERA, FlowType.ADD_CAMERA, CameraSelectPage.class);
	}

	@Override
	protected void onLayoutReady() {
		// The hint appears only when a flow has already started; otherwise it keeps its layout
		// default.
		if (isFlowStarted()) {
			final Spanned text = buildHintText();
			hintView.setText(text);
			hintView.setVisibility(View.VISIBLE);
			hintView.setOnClickListener(hintClickListener);
		}
	}

	private Spanned buildHintText() {
		String linkStart = getResourceString(R.string.page_add_device_hint_start_application);
		// The link text is wrapped in a fixed-color font tag and inserted as the format argument
		// of the hint string; Html.fromHtml turns the tag into a colored span.
		String url = String.format(Locale.ENGLISH, "<font color=\"#0090ff\">%s</font>", linkStart);
		String hint = getFormattedString(R.string.page_add_device_hint, url);
		return Html.fromHtml(hint);
	}

    @Override
    public String getPageName(){
        return "Add Device/Camera - Welcome";
    }
}
