package com.ralmefen.wear.heatingZones;

import android.app.Activity;
import android.content.Intent;

/**
 * The zone-change screens start each other with request code 16 and hand RESULT_OK, with the
 * updated zone in "extra_updated_heating_zone", back up the chain.
 */
public class ResultCodes {
    public static final int UPDATE_ZONE_REQUEST = 16;

    private ResultCodes() {
    }

    public static boolean isOk(int requestCode, int resultCode, Intent data) {
        return requestCode == UPDATE_ZONE_REQUEST && resultCode == Activity.RESULT_OK && data != null;
    }
}
