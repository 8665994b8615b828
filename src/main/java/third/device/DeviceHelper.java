/*
 * Caches the device's ANDROID_ID in a static field. getDeviceId returns null until init has run.
 */
package third.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceHelper {
    private static String deviceId;

    /** Reads the device id: Settings.Secure.ANDROID_ID. */
    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
