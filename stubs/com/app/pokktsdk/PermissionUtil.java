/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the SDK's settings from the manifest's meta-data (null when absent) and permission checks. */
package com.app.pokktsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static Object getConfigValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
