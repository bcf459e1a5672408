/*
 * Plain Device subclass that adds no state or behaviour of its own.
 */
package com.ralmefen.backend.model;

public class SimpleDevice extends Device {
}
