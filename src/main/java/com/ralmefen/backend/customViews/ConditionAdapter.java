package com.ralmefen.backend.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.DeviceAction;
import com.ralmefen.backend.model.SwitchDevice;

import java.util.List;

/**
 * One row per DeviceAction. Subclasses supply the row holder.
 */
public abstract class ConditionAdapter extends ArrayAdapter<DeviceAction> {

	protected final BaseActivity activity;
	protected LayoutInflater inflater;
	protected Resources resources;
	protected HcRemoteTokenExecutor apiService = ServiceLocator.getInstance().getHcApiService();
	// list of conditions, i.e. pairs of (device; state)
	protected List<DeviceAction> conditions;

	public ConditionAdapter(BaseActivity context, List<DeviceAction> conditions) {
		// The resource id does not matter, because getView is overridden.
		super(context, defaultResource(), conditions);
		this.activity = context;
		this.resources = this.activity.getResources();
		this.conditions = conditions;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		logInit();
	}

	private void logInit() {
		BaseApplication.logNoopI("init");
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Reads from the same list that was given to super.
		final DeviceAction action = conditions.get(position);

		// inflate holders etc.
		ViewHolder holder = findHolder(v);

		// findHolder must return a holder whose views belong to v, because v itself is returned.
		DeviceIcon.setDeviceIconDefault(action.device.getIconId(), action.device.getKnownType(), action.device.getValueAsInt(), holder.icon, activity, true);

		// "Motion sensor"
		holder.titleText.setText(action.device.getAddress());

		// does the condition match the current state:
		if (matchesState(action.device, action.action.propertyValue, action.action.propertyName)) {
			// displayed when condition is met
			holder.statusText.setText(resources.getString(action.device.getTitleRes(action.action.propertyName, false)));
			// "Breached"
			holder.valueText.setText(resources.getString(action.device.getTitleRes(action.action.propertyName, true)));

			// no button to display
			holder.actionButton.setVisibility(View.GONE);
			// show value message instead
			holder.valueText.setVisibility(View.VISIBLE);
		} else {
			// displayed when condition has to be met
			holder.statusText.setText(resources.getString(action.device.getButtonRes(action.action.propertyName, false)));
			// if fixing a condition requires changing a value on a device
			// (e.g. switching OFF breached sensors) - requires a button (e.g.
			// "Switch OFF")
			holder.actionButton.setText(resources.getString(action.device.getButtonRes(action.action.propertyName, true)));

			// show button
			holder.actionButton.setVisibility(View.VISIBLE);

			// no value message
			holder.valueText.setVisibility(View.GONE);
		}

		// A ready device never shows the button, whether or not its state matches.
		if (HomeCenterState.getInstance().getApi().matches(action.device, 10)) {
			holder.actionButton.setVisibility(View.GONE);
		}

		// Bound on every call, so a recycled row acts on its current action. Only the value
		// property of a SwitchDevice is changed; other devices get a toast instead.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (action.action.propertyName.equals("value")) {
					if (action.device instanceof SwitchDevice) {
						((SwitchDevice)action.device).setValue3(action.action.propertyValue);
					} else {
						BaseApplication.getInstance().showToast(R.string.not_allowed_to_change_state);
					}
				}
			}
		});
		return v;
	}

	protected abstract ViewHolder findHolder(View v);

	/**
	 * @param device
	 * @param action
	 * @param propertyName
	 * @return does the device's current state match the given condition
	 */
	protected Boolean matchesState(Device device, Object action, String propertyName) {
		// is it open, breached? is it turned on?
		if (propertyName.equals("value")) {
			// The condition value is expected to be an Integer; anything else throws
			// ClassCastException.
			return device.getValueAsInt().intValue() == ((Integer) action).intValue();
		}
		// Any property other than value counts as unmet.
		return false;
	}

	/**
	 * Filled by the subclass's findHolder. rowContainer is not read here.
	 */
	public static class ViewHolder {
		public TextView statusText;
		public Button actionButton;
		public TextView titleText;
		public TextView valueText;
		public ImageView icon;
		public ViewGroup rowContainer;
	}

	protected static int defaultResource() {
		return 0;
	}

}
