/*
 * Declares an empty class with no fields or methods.
 */
package com.ralmefen.backend.startup;

public class StartupMarker {
}
