/*
 * Builds an IP camera from a generic Device and, during construction, adds itself to the device
 * lists of its room and section in the shared home state. The snapshot and MJPEG URLs are formed
 * from the camera address and its paths, and e-mailing an image is a command sent by port.
 */
package com.ralmefen.backend.model.devices;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class IpCamera extends com.ralmefen.backend.model.IpCamera {

	public IpCamera(Device d) {
		super(
				d.getPort(),
				d.getAddress(),
				d.getNumber(),
				d.getRoomId(),
				d.getBaseType(),
				d.getKnownType(),
				d.getIconId(),
				d.isDead(),
				d.deviceControlType, d.disabled);

		getSourceItem();
	}

	// Registers this camera in its room and section
	private void getSourceItem() {
		// If either lookup yields null, the add throws and construction of the camera fails.
		Room room = HomeCenterState.getInstance().getGroupMap().get(roomId);
		room.devices.add(this);

		Section section = HomeCenterState.getInstance().getDeviceMap().get(sectionId);
		section.devices.add(this);
	}

	@Override
	public String getType() {
		return Device.ipCameraType;
	}
	
	@Override
	public String getJpegUrl() {
		String url = joinPath(iPAddress, jpgPath);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		return url;
	}

	@Override
	public String getMjpegUrl() {
		return joinPath(iPAddress, mjpgPath);
	}

	@Override
	public void sendImageByEmail() {
		hcCommunication.send(new ItemsRequest(getPort(), "sendCameraImageToAdminEmail"));
	}

    @Override
    public boolean isRecordingSupported() {
        return false;
    }
}
