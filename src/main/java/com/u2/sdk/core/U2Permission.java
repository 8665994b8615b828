/*
 * Asks for READ_PHONE_STATE only when it is not yet granted; the answer arrives in the activity's
 * onRequestPermissionsResult with request code 1.
 */
package com.u2.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class U2Permission {

    public static void requestPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }
}
