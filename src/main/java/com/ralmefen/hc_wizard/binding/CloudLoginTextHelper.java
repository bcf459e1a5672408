package com.ralmefen.hc_wizard.binding;

import android.widget.TextView;

import com.ralmefen.backend.AppResources;
import com.ralmefen.ralmefen_id.communication.CloudNode;

public final class CloudLoginTextHelper {
    /**
     * Shows the cloud login when RalmefenID is configured, otherwise the not-connected text.
     */
    public static void showCloudLogin(final TextView view, CloudNode cloudNode) {
        if (cloudNode.isRalmefenIDConfigured()) {
            view.setText(cloudNode.getCloudLogin());
        } else {
            view.setText(AppResources.StringRes.configuration_not_connected_to_fibaroid);
        }
    }
}
