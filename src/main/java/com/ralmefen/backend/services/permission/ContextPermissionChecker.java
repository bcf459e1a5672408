/*
 * Answers PermissionChecker queries by asking the Android support library whether the given
 * context currently holds the named permission.
 */
package com.ralmefen.backend.services.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class ContextPermissionChecker implements PermissionChecker {
    private Context context;

    public ContextPermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only PERMISSION_GRANTED counts as true; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
