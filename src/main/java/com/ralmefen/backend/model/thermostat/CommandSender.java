/*
 * Sends an ItemsRequest either through a local token executor or through the remote communication
 * manager together with its system. Each constructor fills only one route, and send prefers the
 * local executor whenever it is set.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class CommandSender {
	private HcSystem hcSystem;
	private HcRemoteTokenExecutor localApi;
	private HcCommunicationManager remoteApi;

	public CommandSender(HcSystem hcSystem, HcCommunicationManager remoteApi) {
		this.hcSystem = hcSystem;
		this.remoteApi = remoteApi;
	}

	public CommandSender(HcRemoteTokenExecutor localApi) {
		this.localApi = localApi;
	}

	public void send(ItemsRequest action) {
		if (hasLocalApi()) {
			localApi.send(action);
		} else {
			// Reached only for objects built with the two-argument constructor, which sets
			// remoteApi and hcSystem.
			remoteApi.executeWithTokenHandling(action, hcSystem);
		}
	}

	private boolean hasLocalApi() {
		return localApi != null;
	}
}
