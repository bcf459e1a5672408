/*
 * Holds no state; LocationPresenter keeps its locations in its own fields.
 */
package com.ralmefen.hc_wizard.location;

public class LocationModel {
}
