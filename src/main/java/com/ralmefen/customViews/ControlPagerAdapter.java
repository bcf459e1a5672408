/*
 * Supplies pages of device controls to a ViewPager. Items are grouped into pages by summing their
 * estimated heights from ControlHeights against the available height. Each page is built on demand
 * as a vertical LinearLayout holding one control view per item. In select mode every item becomes
 * a selectable alarm control tied to the AlarmListFragment given through setSelection; otherwise
 * the item's exact class picks the control type. notifyDataSetChanged regroups the pages, and
 * because getItemPosition always returns POSITION_NONE the pager recreates every page;
 * finishUpdate then reports the current page from the shared TopBarState once per rebuild. The
 * animating flag adds fades when pages are created and removed.
 */
package com.ralmefen.customViews;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralmefen.DebugActivity;
import com.ralmefen.alarm.AlarmListFragment;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.AccelerometerDevice;
import com.ralmefen.backend.model.AccelerometerDevice2;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.AirQualitySensor;
import com.ralmefen.backend.model.CentralSceneKeyState;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Gate;
import com.ralmefen.backend.model.GenericDevice;
import com.ralmefen.backend.model.MeasurementSensor;
import com.ralmefen.backend.model.ModelItem;
import com.ralmefen.backend.model.MultiUiDevice;
import com.ralmefen.backend.model.MultiValueDevice;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.backend.model.OpenCloseAlarm;
import com.ralmefen.backend.model.PlainDevice;
import com.ralmefen.backend.model.PlainSensor;
import com.ralmefen.backend.model.RollerShutter;
import com.ralmefen.backend.model.Scene;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.SimpleActuator;
import com.ralmefen.backend.model.SimpleDevice;
import com.ralmefen.backend.model.SmokeSensorDevice;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.backend.model.thermostat.NestThermostatDevice;
import com.ralmefen.backend.model.thermostat.TargetLevelDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.backend.model.thermostat.ThermostatFanDevice;
import com.ralmefen.backend.model.thermostat.ThermostatFanMode;
import com.ralmefen.backend.model.thermostat.ThermostatModeDevice;
import com.ralmefen.backend.model.thermostat.ThermostatOperatingState;
import com.ralmefen.backend.model.thermostat.ThermostatSetpoint;
import com.ralmefen.backend.model.thermostat.ThermostatValueBase;
import com.ralmefen.customViews.thermostat.ThermostatRalmefenControl;
import com.ralmefen.customViews.thermostat.ThermostatHc3Control;
import com.ralmefen.customViews.thermostat.ThermostatDanfossControl;
import com.ralmefen.customViews.thermostat.ThermostatModeControl;
import com.ralmefen.customViews.thermostat.ThermostatNestControl;
import com.ralmefen.customViews.thermostat.ThermostatSetpointControl;
import com.ralmefen.customViews.thermostat.ThermostatStateControl;
import com.ralmefen.customViews.thermostat.ThermostatThermostatControl;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class ControlPagerAdapter extends PagerAdapter {

	/**
	 * Shared top bar state. Its currentPage is reported after each rebuild, and it is passed to
	 * the controls that open fragments.
	 */
	protected TopBarState appState;
	/**
	 * Source list for buildPages; changes to it reach the pages only after notifyDataSetChanged or
	 * construction.
	 */
	public List<ModelItem> items;
	/**
	 * While true, removed pages fade out before removal and new pages play a short fade; the end
	 * of a removal fade sets it back to false.
	 */
	public boolean animating = false;
	/**
	 * Items grouped per page: getCount returns its size and instantiateItem reads the entry at the
	 * page position.
	 */
	protected ArrayList<ArrayList<ModelItem>> pages;

	protected BaseActivity context;
	protected ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Set by the constructor and notifyDataSetChanged and cleared by finishUpdate, so the
	 * page-selected callback fires once per rebuild.
	 */
	protected Boolean needsUpdate = true;
	/**
	 * Compared directly against the dp sums from ControlHeights when pages are built.
	 */
	protected int availableHeight = 0;

	/**
	 * When true, every item is shown through addSelectableControl, which casts each one to
	 * AlarmDevice.
	 */
	protected boolean selectMode = false;
	/**
	 * Selected conditions passed in through setSelection; read only when building selectable
	 * controls.
	 */
	List<BaseAlarmHelper.AlarmCondition> selectedItems;
	AlarmListFragment selectionHandler;

	public ControlPagerAdapter(ArrayList<ModelItem> items, int availableHeight, 
		BaseActivity context, ViewPager.OnPageChangeListener onPageChangeListener, TopBarState appState, boolean selectMode) {
		pages = new ArrayList<ArrayList<ModelItem>>();
		this.selectMode = selectMode;
		this.appState = appState;
		this.pageChangeListener = onPageChangeListener;
		this.context = context;
		this.items = items;
		this.availableHeight = availableHeight;
		BaseApplication.logNoopH("available height: " + availableHeight);
		needsUpdate = true;
		// Pages are grouped immediately so getCount is correct before the pager first asks for it.
		buildPages();

	}

	// Splits the items into pages whose summed control heights fit into the available height.
	private void buildPages() {

		ArrayList<ModelItem> currentPage = new ArrayList<ModelItem>();
		pages.clear();
		// The first page is added before the loop, so an empty item list still yields one empty
		// page and getCount returns 1.
		pages.add(currentPage);

		int heightTotal = 0;
		for (ModelItem item : this.items) {
			int controlHeight = ControlHeights.getControlHeight(item);
			heightTotal += controlHeight;
			// Example with 300 available: heights 100, 120 and 190 give running totals 100, 220
			// and 410, so the third item starts page two and the total resets to 190. An item
			// taller than the budget still gets a page of its own, and if the first item is that
			// tall, page one stays empty.
			if (heightTotal <= availableHeight) {
				currentPage.add(item);
			} else {
				currentPage = new ArrayList<ModelItem>();
				pages.add(currentPage);
				currentPage.add(item);
				heightTotal = controlHeight;
			}
		}
	}

	

	

	public void setSelection(List<BaseAlarmHelper.AlarmCondition> selectedItems, AlarmListFragment selectionHandler) {
		this.selectedItems = selectedItems;
		this.selectionHandler = selectionHandler;
	}

	/**
	 * The new height takes effect only at the next buildPages, which runs on notifyDataSetChanged.
	 */
	public void setAvailableHeight(int height) {
		this.availableHeight = height;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object returned by instantiateItem is the page view itself, so an identity
		// check matches them.
		return view == object;
	}

	@Override
	public void destroyItem(final View container, int position, final Object object) {
		// While animating, the page fades out over 200 ms and is removed from the pager only when
		// the fade ends, which also clears animating.
		if (animating) {
			ViewPropertyAnimator.animate((View) object).setDuration(200).alpha(0).setListener(new AnimationEndListener() {

				@Override
				public void onAnimationEnd(Animator animation) {
					((ViewPager) container).removeView((View) object);
					animating = false;
				}

			});
		} else {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		BaseApplication.logNoopH("INSTANTIATE ITEM");
		
		// Tagging the page "pager_" plus its position lets the page be found later with a tag
		// lookup.
		final LinearLayout page = createPageLayout(position);

		for (ModelItem item : pages.get(position)) {
			// Select mode takes precedence over every type check below.
			if(selectMode) {
				addSelectableControl(page, item);
			} else if (item.getClass() == Scene.class) {
				Scene scene = (Scene) item;
				page.addView(new AlarmSceneView(context, scene));
			} else if (item.getClass() == Scene2.class) {
				Scene2 scene = (Scene2) item;
				page.addView(new SceneView(context, scene));
			}
			else {
				// Every item that is not a Scene or Scene2 is treated as a Device here; an item
				// that matches no branch below adds no view to the page.
				Device model = ((Device) item);
				// Door locks, identified by known type and base type, take priority over all the
				// class checks below.
				if (Device.isDoorLock(model.getKnownType(), model.getBaseType())) {
					page.addView(new BinarySwitchControl((DebugActivity)context,(ColorDimmer)item, appState));
				} else if (item.getClass() == ColorDimmer.class) {
					page.addView(new BinarySwitchControl((DebugActivity)context, (ColorDimmer) item, appState));
				} else if (item.getClass() == MultiValueDevice.class) {
					MultiValueDevice badDevice = (MultiValueDevice) item;
					page.addView(new ShutterView(context, badDevice));
				} else if (item.getClass() == RollerShutter.class) {
					RollerShutter shutter = (RollerShutter) item;
					page.addView(new SeekbarControl(context, shutter));
				} else if (item.getClass() == SimpleActuator.class) {
					SimpleActuator actuator = (SimpleActuator) item;
					page.addView(new LightSeekbarControl(context, actuator));
				}  else if (item.getClass() == AirQualitySensor.class) {
					page.addView(new CoSensorControl(context, (AirQualitySensor) item));
				} else if (item.getClass() == MeasurementSensor.class || item.getClass() == AccelerometerDevice2.class || item.getClass() == GenericDevice.class || item.getClass() == SmokeSensorDevice.class ||
						item.getClass() == PlainDevice.class) {
					page.addView(new SimpleSensorView(context, model));
				} else if (item.getClass() == AccelerometerDevice.class || item.getClass() == OpenCloseAlarm.class || item instanceof AlarmDevice) {
					BaseApplication.logCustom("alarm control ----> ", model.getKnownType());
					AlarmDevice sensor = (AlarmDevice) item;
					page.addView(new SensorAlarmControl(context, sensor));
				} else if (item.getClass() == PlainSensor.class || item.getClass() == SimpleDevice.class) {
					page.addView(new NameImageControl(context, model));
				} else if (item.getClass() == CentralSceneKeyState.class) {
					CentralSceneKeyState keyStatus = (CentralSceneKeyState) item;
					page.addView(new SceneControllerView(context, keyStatus));
				} else if(item.getClass() == TargetLevelDevice.class) {
					TargetLevelDevice target = (TargetLevelDevice) item;
					page.addView(new ThermostatHc3Control(context, target));
				} else if(item.getClass() == ThermostatDevice.class) {
					ThermostatDevice target = (ThermostatDevice) item;
					page.addView(new ThermostatThermostatControl(context, target));
				} else if(item.getClass() == HcThermostatDevice.class) {
					HcThermostatDevice target = (HcThermostatDevice) item;
					page.addView(new ThermostatDanfossControl(context, target));
				} else if (item.getClass() == ThermostatSetpoint.class) {
					ThermostatSetpoint setpoint = (ThermostatSetpoint) item;
					page.addView(new ThermostatSetpointControl(context, setpoint));
				} else if(item.getClass() == ThermostatDevice2.class) {
					ThermostatDevice2 target = (ThermostatDevice2) item;
					page.addView(new ThermostatRalmefenControl(context, target, appState));
				} else if(item.getClass() == ThermostatFanDevice.class) {
					ThermostatFanDevice target = (ThermostatFanDevice)item;
					page.addView(new ThermostatModeControl(context, target));
				} else if(item.getClass() == ThermostatModeDevice.class) {
					ThermostatModeDevice target = (ThermostatModeDevice)item;
					page.addView(new ThermostatModeControl(context, target));
				} else if(item.getClass() == ThermostatFanMode.class) {
					ThermostatFanMode target = (ThermostatFanMode)item;
					page.addView(new ThermostatStateControl(context, target));
				} else if(item.getClass() == ThermostatOperatingState.class) {
					ThermostatOperatingState target = (ThermostatOperatingState) item;
					page.addView(new ThermostatStateControl(context, target));
				} else if (item.getClass() == ThermostatValueBase.class) {
					ThermostatValueBase target = (ThermostatValueBase) item;
					page.addView(new ThermostatStateControl(context, target));
				} else if(item.getClass() == NestThermostatDevice.class) {
					NestThermostatDevice nest = (NestThermostatDevice) item;
					BaseApplication.logCustom("TAG", "ControlPagerAdapter create fake thermostat mode");
					page.addView(new ThermostatNestControl((DebugActivity) context, nest, appState));
				} else if(item.getClass() == ColorDevice.class) {
					page.addView(new RgbView(context, (ColorDevice) item, appState));
				} else if(item.getClass() == MultiUiDevice.class) {
					page.addView(new VirtualDeviceView((DebugActivity)context, (MultiUiDevice) item, appState));
				} else if(item instanceof NestPlugin) {
					page.addView(new PluginControl((DebugActivity)context, (NestPlugin) item, appState));
				} else if(item.getClass() == Gate.class) {
					page.addView(new BarrierControl(context, (Gate) item));
				}
				
			}
		}

		// While animating, the new page fades to 75% opacity over 100 ms and then back to full;
		// the horizontal offset is converted from 0, so the page does not move.
		if (animating) {
			final int offset = UiUtils.pxToDp(context, 0);
			ViewPropertyAnimator.animate(page).setDuration(100).xBy(offset).alpha(0.75f).setListener(new AnimationEndListener() {

				@Override
				public void onAnimationEnd(Animator animation) {
					ViewPropertyAnimator.animate(page).setDuration(100).xBy(offset * -1).alpha(1.0f).setListener(null);

				}

			});
		}

		// The page is added to the pager container before it is returned, as PagerAdapter expects
		// instantiateItem to add its own view.
		container.addView(page);
		BaseApplication.logNoopH("INSTANTIATE ITEM END");
		return page;
	}

	private LinearLayout createPageLayout(int position) {
		LinearLayout view = new LinearLayout(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.setOrientation(LinearLayout.VERTICAL);
		view.setTag("pager_" + position);
		return view;
	}

	private void addSelectableControl(LinearLayout container, ModelItem item) {
		SensorAlarmControl control = new SensorAlarmControl(context, (AlarmDevice)item, selectionHandler);
		// If any selection exists, onSendAction is called on every new control; an item already in
		// the list is also marked as selected.
		if(selectedItems.size()>0) {
			control.onSendAction();
		}
		if(selectedItems.contains(item)) {
			control.setControlSelected(true);
		}
		container.addView(control);
	}

	@Override
	public void notifyDataSetChanged() {
		BaseApplication.logNoopH("notifyDataSetChanged method");
		// The flag is set so finishUpdate reports the page once after this rebuild; buildPages
		// runs before the super call so the pager reads the new page count.
		needsUpdate = true;
		buildPages();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes the ViewPager destroy and recreate all
		// pages on each data change, because the items on a page can change when pages are
		// regrouped.
		return POSITION_NONE;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// Both the super call and the listener callback run only while needsUpdate is set; after
		// that, finishUpdate does nothing until the next rebuild.
		if (this.needsUpdate) {
			BaseApplication.logNoopH("+++ finishUpdate");
			super.finishUpdate(container);
			if(pageChangeListener != null) {
				// Passes the stored current page to the listener as if it had just been selected.
				pageChangeListener.onPageSelected(appState.currentPage);
			}
			this.needsUpdate = false;
		}
	}
}
