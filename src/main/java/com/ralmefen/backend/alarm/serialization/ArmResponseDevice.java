/*
 * Plain data holder pairing a device id with a list of integer conditions.
 */
package com.ralmefen.backend.alarm.serialization;

import java.util.ArrayList;

public class ArmResponseDevice {
    public Integer id;
    public ArrayList<Integer> conditions;
}
