/*
 * Turns off contrast enforcement on the window's navigation bar; this Window method is available
 * from API level 29.
 */
package app.callbacks;

import android.view.Window;

public final class NavigationBarContrastHelper {
    public static void disableContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
