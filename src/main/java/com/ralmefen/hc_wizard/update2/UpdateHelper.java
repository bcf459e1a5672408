/*
 * Empty model type for UpdatePresenter; it holds no state or behaviour.
 */
package com.ralmefen.hc_wizard.update2;

public class UpdateHelper {
}
