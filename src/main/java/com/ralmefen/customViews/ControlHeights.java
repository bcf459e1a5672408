/*
 * Estimates the height in dp that each kind of model item's control needs; ControlPagerAdapter
 * sums these values to split items into pages. The instanceof checks run in order and the first
 * match wins, so a type that extends an earlier-listed type gets that earlier branch's height.
 * Items that match no branch keep the 100 dp default.
 */
package com.ralmefen.customViews;

import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.ModelItem;
import com.ralmefen.backend.model.MultiUiDevice;
import com.ralmefen.backend.model.MultiValueDevice;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.backend.model.RollerShutter;
import com.ralmefen.backend.model.SimpleActuator;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.backend.model.thermostat.NestThermostatDevice;
import com.ralmefen.backend.model.thermostat.TargetLevelDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;

public class ControlHeights {

	public static int getControlHeight(ModelItem item) {
		int heightDp = 100;
		// ColorDimmer items keep the 100 dp default; this branch only calls refreshState on the
		// item.
		if (item instanceof ColorDimmer) {
			ColorDimmer colorDimmer = (ColorDimmer) item;
			colorDimmer.refreshState();
		} else if (item instanceof MultiValueDevice) {
			MultiValueDevice multiDevice = (MultiValueDevice) item;
			// Example: a MultiValueDevice with a second value gets 220 dp, and one without gets
			// 190 dp.
			heightDp = (multiDevice.getValue2() == null) ? 190 : 220;
		} else if (item instanceof RollerShutter) {
			RollerShutter shutter = (RollerShutter) item;
			heightDp = (shutter.getLowerLimit() != null) ? 120 : 100;
		} else if (item instanceof ColorDevice) {
			ColorDevice colorDevice = (ColorDevice) item;
			heightDp = (colorDevice.getRememberColor() == null) ? 140 : 160;
		} else if (item instanceof SimpleActuator) {
			SimpleActuator actuator = (SimpleActuator) item;

			heightDp = (actuator.getValueInt() != null) ? 120 : 100;
		} else if (item instanceof NestThermostatDevice) {
			heightDp = 130;
		} else if (item instanceof NestPlugin) {
			// A NestPlugin starts at 101 dp and rises to 120 when either a slider name or a label
			// name is set.
			NestPlugin nestPlugin = (NestPlugin) item;
			heightDp = 101;
			if (nestPlugin.sliderName != null) {
				heightDp = 120;
			} else if (nestPlugin.labelName != null) {
				heightDp = 120;
			}
		}
		else if (item instanceof MultiUiDevice) {
			MultiUiDevice multiUiDevice = (MultiUiDevice) item;
			// A MultiUiDevice gets 101 dp by default, 151 with a main slider (checked first),
			// otherwise 120 with a main button.
			heightDp = 101;
			if (multiUiDevice.mainSlider != null) {
				heightDp = 151;
			} else if(multiUiDevice.mainButton != null) {
				heightDp = 120;
			}
		}
		else if(item instanceof ThermostatDevice2) {
			heightDp = 200;
		}
		else if(item instanceof TargetLevelDevice) {
			heightDp = 180;
		}
		else if(item instanceof HcThermostatDevice) {
			heightDp = 100;
		}
		else if(item instanceof ThermostatDevice) {
			heightDp = 100;
		}
		

		return heightDp;
	}
}
