/*
 * Switch device using SwitchDevice behaviour unchanged, adding no members.
 */
package com.ralmefen.backend.model;

public class SimpleActuator extends SwitchDevice {
}
