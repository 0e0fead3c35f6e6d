/*
 * Runs one of two actions by kind: kind 0 makes the window of the search fragment's host activity
 * resize for the soft keyboard, and any other kind passes a Function1 to LifecycleManager.b.
 */
package app.handlers;

import android.app.Activity;
import android.view.Window;

import com.mapbox.common.LifecycleManager;

import app.functions.Function1;

import io.belledex.travelboast.SearchSuggestionsFragment;

public final class WindowActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public WindowActionRunnable(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Activity activity = ((SearchSuggestionsFragment) this.target).getHostActivity();
                // If the fragment has no host activity, or the activity has no window, nothing
                // happens.
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE.
                        // setSoftInputMode replaces the previous mode, including any state bits.
                        window.setSoftInputMode(16);
                    }
                }
                break;

            default:
                LifecycleManager.b((Function1) this.target);
        }
    }
}
