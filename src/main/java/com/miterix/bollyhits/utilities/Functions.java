/*
 * Checks the external-storage write permission and, when it is missing, asks for it and returns
 * false.
 */
package com.miterix.bollyhits.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class Functions {

    public static boolean isPermissionGranted (Activity act) {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        if (ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 comes back in the activity's permission result callback; the request
            // is asynchronous, so false means not granted yet, not refused.
            ActivityCompat.requestPermissions(
                    act,
                    PERMISSIONS_STORAGE,
                    0
            );
            return false;
        }
        return true;
    }

}
