/*
 * Declares an empty class with no fields or methods.
 */
package com.ralmefen.backend.gps;

public class LocationConfig {
}
