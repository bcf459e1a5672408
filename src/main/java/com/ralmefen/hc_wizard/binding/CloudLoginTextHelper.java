package com.ralmefen.hc_wizard.binding;

import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.ralmefen_id.communication.CloudNode;

public final class CloudLoginTextHelper {
    /**
     * Shows the cloud login when RalmefenID is configured, otherwise the not-connected text.
     */
    public static void showCloudLogin(final TextView view, CloudNode cloudNode) {
        if (cloudNode.isRalmefenIDConfigured()) {
            view.setText(cloudNode.getCloudLogin());
        } else {
            view.setText(R.string.configuration_not_connected_to_fibaroid);
        }
    }
}
