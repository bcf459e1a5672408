/*
 * Holds fixed JSON descriptions of two devices, a swipe device and a panic button. Each has an id,
 * room 0, a sort order, a type and an icon, with disabled and dead set to "0".
 */
package com.ralmefen.backend.model.virtual;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.PlainSensor;
import com.ralmefen.j.http.RestClient;

public class VirtualSensor  extends PlainSensor {
    /**
     * Resolved once, when the class is first initialized, so the service locator must be able to
     * supply a REST client by then.
     */
    private static RestClient api = ServiceLocator.getInstance().getRestClient();

    public static String swipeDeviceJson = "{ \"id\": 1000001, \"name\": \"Swipe\", \"roomId\": 0, \"sortOrder\": 1, \"baseType\": \"com.ralmefen.Device\", \"enabled\": true, \"interfaces\": [ ], \"viewXml\": false, \"type\": \"com.ralmefen.FGGC001\", \"properties\": { \"icon\": {    \"source\": \"HC_USER\",    \"path\": \"User1289/User1289100.png\"   }, \"disabled\": \"0\", \"dead\": \"0\" } }";
    public static String panicButtonDeviceJson = "{ \"id\": 1000002, \"name\": \"Panic button\", \"roomId\": 0, \"sortOrder\": 2, \"baseType\": \"com.ralmefen.Device\", \"enabled\": true, \"interfaces\": [ ], \"viewXml\": false, \"type\": \"com.ralmefen.panicButton\", \"properties\": { \"icon\": {    \"source\": \"HC\",    \"path\": \"seismometer/seismometer100.png\"   }, \"disabled\": \"0\", \"dead\": \"0\" } }";

}
