package com.ralmefen.hc_wizard.router2;

/**
 * Remote router setting with no state of its own; it keeps the inherited default name unless
 * renamed.
 */
public class RemoteRouterSetting extends RouterSetting {
}
