/*
 * Callback that receives the video gate device chosen by VideoGatePushAction.
 */
package com.ralmefen.backend.helpers.push;

import com.ralmefen.backend.model.VideoGateDevice;

public interface VideoGateListener {
	void onVideoGate(VideoGateDevice account);
}
