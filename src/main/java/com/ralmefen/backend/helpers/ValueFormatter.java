/*
 * Formats a number with one decimal place and appends the temperature unit name.
 */
package com.ralmefen.backend.helpers;

import com.ralmefen.backend.model.SystemInfo;

public class ValueFormatter {
	public static String format(Double value) {
		return SystemInfo.getOneDecimalFormat().format(value) + SystemInfo.getTemperatureUnitName();
	}
}
