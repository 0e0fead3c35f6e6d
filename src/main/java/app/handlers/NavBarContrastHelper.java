package app.handlers;

import android.view.Window;

/**
 * Управляет принудительным контрастом системной навигационной панели.
 *
 * @see Window#setNavigationBarContrastEnforced(boolean)
 */
public final class NavBarContrastHelper {

    /**
     * Available from API 29 only, so callers must check the SDK level first.
     */
    public static void disableContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
