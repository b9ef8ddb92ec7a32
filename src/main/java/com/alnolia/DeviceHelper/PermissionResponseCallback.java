/*
 * Receives a permission request's outcome: the permission's name and whether it was granted.
 */
package com.alnolia.DeviceHelper;

public interface PermissionResponseCallback {
    void isPermissionGranted(String permission, boolean isGranted);
}
