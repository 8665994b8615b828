/*
 * Collects seven Build fields into an ordered map and flags an emulator when any field contains
 * one of the marks. It then hands the verdict and the map to the callback on the calling thread.
 */
package third.emulator;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells an emulator apart by the build properties that emulator images carry.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();
    private static final String[] MARKS = {"generic", "emulator", "goldfish", "ranchu", "vbox", "sdk_gphone", "google_sdk", "nox"};

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public void readSysProperty(Context context, EmulatorMapCallback callback) {
        // A LinkedHashMap hands the fields to the callback in insertion order.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("fingerprint", Build.FINGERPRINT);
        data.put("model", Build.MODEL);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("brand", Build.BRAND);
        data.put("device", Build.DEVICE);
        data.put("product", Build.PRODUCT);
        data.put("hardware", Build.HARDWARE);
        boolean emulator = false;
        for (String value : data.values()) {
            // A null field is read as empty. Lowercasing makes the match ignore case, so a
            // fingerprint that starts with Generic still matches generic.
            String text = value == null ? "" : value.toLowerCase(Locale.US);
            for (String mark : MARKS) {
                // The match is by substring, and one hit in any field is enough to make the result
                // true.
                emulator |= text.contains(mark);
            }
        }
        callback.onResult(emulator, data);
    }
}
