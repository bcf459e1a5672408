/*
 * Sends alarm commands through the dispatcher taken from ServiceLocator: two named ItemsRequest
 * commands and a PairCommand of device id and value. getInstance creates one shared instance on
 * first use and returns it on every later call.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.dispatch.actions.PairCommand;

public class AlarmController {

    private HcRemoteTokenExecutor dispatcher = ServiceLocator.getInstance().getHcApiService();
	private static AlarmController instance;

    /**
     * The dispatcher is read from ServiceLocator when the instance is first built, so
     * ServiceLocator must be ready before the first call.
     */
    public static AlarmController getInstance() {
		if (instance == null) {
			instance = new AlarmController();
		}
		return instance;
	}

	public void turnOffAlarmFrame(){
        dispatcher.send(new ItemsRequest(1, "turnOffAlarmFrame"));
    }

    public void wakeUpAllDevices() {
        dispatcher.send(new ItemsRequest(1, "wakeUpAllDevices"));
    }

    public void sendIntegerPair(Integer device_id, Integer integer) {
        dispatcher.send(new PairCommand(device_id, integer));
    }

}
