/*
 * ButtonDrawableFactory with no additions; PluginControls passes one to its builder.
 */
package com.ralmefen.plugin.ui;

import com.ralmefen.backend.helpers.ButtonDrawableFactory;

public class PluginWidget extends ButtonDrawableFactory {

}
