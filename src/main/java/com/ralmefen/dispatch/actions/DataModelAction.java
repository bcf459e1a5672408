/*
 * Parameterless Request2 typed with Weather, carrying no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.Weather;
import com.ralmefen.command.Request2;

public class DataModelAction implements Request2<Weather> {
}
