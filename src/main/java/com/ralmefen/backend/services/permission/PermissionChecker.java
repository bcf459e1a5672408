/*
 * Declares a single check of whether a named permission is granted.
 */
package com.ralmefen.backend.services.permission;

public interface PermissionChecker {
    boolean hasPermission(String permission);
}
