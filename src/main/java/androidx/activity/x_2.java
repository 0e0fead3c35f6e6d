/*
 * Static wrapper that sets system window insets on a WindowInsets builder.
 */
package androidx.activity;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class x_2 {
    public static void b(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
