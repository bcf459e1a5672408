/*
 * Empty model for the update step; the presenter reads nothing from it.
 */
package com.ralmefen.hc_wizard.update;

public class UpdateModel {
}
