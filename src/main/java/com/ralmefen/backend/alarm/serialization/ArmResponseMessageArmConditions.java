/*
 * Plain data holder wrapping a list of ArmResponseDevice entries.
 */
package com.ralmefen.backend.alarm.serialization;

import java.util.ArrayList;

public class ArmResponseMessageArmConditions {
    public ArrayList<ArmResponseDevice> devices;
}
