/*
 * init must run before U2Toast shows anything, because every toast is made with this application.
 */
package third.toast;

import android.app.Application;

/**
 * Keeps the application that U2Toast shows its toasts with.
 */
public class Toaster {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
