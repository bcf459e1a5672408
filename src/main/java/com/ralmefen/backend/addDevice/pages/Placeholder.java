/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ralmefen.backend.addDevice.pages;

public class Placeholder {
}
