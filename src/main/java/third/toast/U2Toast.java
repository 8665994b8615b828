/*
 * Each call posts a new toast to the main looper. Success messages get a check mark and the short
 * duration, and warnings get a warning sign and the long one.
 */
package third.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread; they show on the main thread.
 */
public class U2Toast {

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public void switchToastStyleToSuccess(String msg) {
        show("✔ " + msg, Toast.LENGTH_SHORT);
    }

    public void switchToastStyleToWarn(String msg) {
        show("⚠ " + msg, Toast.LENGTH_LONG);
    }

    private void show(String msg, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Toaster.application, msg, duration).show());
    }
}
