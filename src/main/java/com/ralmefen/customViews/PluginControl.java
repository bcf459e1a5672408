/*
 * Shows a NestPlugin device as a toggle tile with a title, caption, action button and an optional
 * slider. The constructor inflates and binds the control_plugin layout, looks up the views in
 * onResume, calls update, then onPause. Tapping the item stores the device port in the shared
 * TopBarState and opens a plugin fragment chosen by the state's mode. bindModel adds a slider to
 * the float container when the plugin names a slider value, and each value selected on it is
 * written back to the model.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.BaseControlToggle;
import com.ralmefen.backend.customViews.CustomViewListeners;
import com.ralmefen.backend.customViews.SliderView;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.plugin.ui.DevicesPluginFragment;
import com.ralmefen.plugin.ui.PluginDevicePluginFragment;
import com.ralmefen.plugin.ui.PluginWidget;
import com.ralmefen.plugin.ui.RoomsPluginFragment;

public class PluginControl extends BaseControlToggle {

	/**
	 * Held as DebugActivity for showFragmentInCurrentStack and for resource and screen-size
	 * lookups.
	 */
	DebugActivity activity;
	/**
	 * Shared top bar state: its mode picks the fragment, and its id receives the device port on a
	 * tap.
	 */
	private final TopBarState appState;

	public PluginControl(DebugActivity mainActivity, Device device, TopBarState appState) {
		super(mainActivity, device);
		this.activity = mainActivity;
		this.appState = appState;
		bindViews(inflateLayout());
		onResume();
		update();
		onPause();
	}

	protected ViewGroup inflateLayout() {
		ViewGroup layout;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		layout = (ViewGroup) inflater.inflate(R.layout.control_plugin, this);
		return layout;
	}

	@Override
	public void onResume() {
		icon = (ImageView) findViewById(R.id.virtualDeviceImageView);
		titleText = (TextView) findViewById(R.id.virtualDeviceNameTextView);
		UiUtils.addTextShadow(activity, titleText);
		statusText = (TextView) findViewById(R.id.virtualDeviceCaptionTextView);
		actionButton = (Button) findViewById(R.id.virtualDeviceButton);
		toggle = (ToggleButtonUiChangable) findViewById(R.id.pluginSwitch);
		container2 = (ViewGroup) findViewById(R.id.floatSeekbarContainer);
		onDrawable = activity.getResources().getDrawable(R.drawable.plugin_switch_default_selector);
	}

	@Override
	protected void onItemClick(View v) {
		BaseApplication.logPlaceholder("controlVirtualDevice.height: " + UiUtils.pxToDp(this.activity, container.getHeight()));
		// The port is stored even when the mode maps to no fragment and nothing opens.
		appState.id = device.getPort();
		Class<?> fragmentPluginClass = getPluginClassForMode(appState.mode);
		if (fragmentPluginClass != null) {
			activity.showFragmentInCurrentStack(fragmentPluginClass, true);
		}
	}

	// Picks the plugin fragment for the given top bar mode; other modes open nothing.
	public static Class<?> getPluginClassForMode(final int mode) {
		Class<?> fragmentPluginClass;
		// Example: mode 11 returns DevicesPluginFragment.class, while mode 1 falls to default and
		// returns null, so onItemClick opens nothing. The method is static and needs no instance.
		switch (mode) {
			default:
				return null;

			case 3:
				fragmentPluginClass = RoomsPluginFragment.class;
				break;

			case 11:
				fragmentPluginClass = DevicesPluginFragment.class;
				break;
			case 13:
				fragmentPluginClass = PluginDevicePluginFragment.class;
				break;
		}
		return fragmentPluginClass;
	}

	@Override
	protected void bindModel(final NestPlugin model) {

		if (model.sliderName != null) {
			// The slider is the screen width minus 60 dp wide and 30 dp tall, both converted to
			// pixels; on a 360 dp wide screen it is 300 dp wide.
			int width = UiUtils.getScreenSizeDp(activity).x - 60;
			int widthPx = UiUtils.dpToPx(activity, width);
			int heightPx = UiUtils.dpToPx(activity, 30);

			SliderView slider = new SliderView(this.activity, widthPx, heightPx, model.sliderMin,
				model.sliderMax, model.sliderStep, model.getFloatValue(model.sliderName, true), new PluginWidget());
			// reconfigure is called with the same range, step and current value the constructor
			// received.
			slider.reconfigure(this.activity, model.sliderMin, model.sliderMax, model.sliderStep, model.getFloatValue(model.sliderName, true));
			slider.setOnProgressChangedListener(new CustomViewListeners.ProgressListener() {
				@Override
				public void onValueSelected(float value) {
					// Each selected value is stored in the model under the slider's name.
					model.setFloatValue(model.sliderName, value);
				}
			});
			container2.addView(slider);
			this.meter = slider;
		}
	}

}
