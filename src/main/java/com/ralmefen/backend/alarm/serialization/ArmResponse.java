/*
 * Plain data holder with three public string fields for an arm response, with no logic of its own.
 */
package com.ralmefen.backend.alarm.serialization;

public class ArmResponse {
    public String message;
    public String reason;
    public String type;
}
