/*
 * Receives the emulator verdict together with the field values it was drawn from.
 */
package third.emulator;

import java.util.Map;

public interface EmulatorMapCallback {
    /** checkResult: true when the values read tell an emulator */
    void onResult(boolean checkResult, Map<String, String> data);
}
