/*
 * Lifecycle observer that cancels input events still queued for the activity window's decor view
 * once the activity stops.
 */
package androidx.activity;

import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class f_2 implements LifecycleEventObserver {
    public final ComponentActivity a;

    public f_2(ComponentActivity componentActivity) {
        this.a = componentActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        int i = ComponentActivity.O;
        if (event == Lifecycle.Event.ON_STOP) {
            Window window = this.a.getWindow();
            if (window != null) {
                // peekDecorView returns null rather than creating the decor view, so a window
                // whose views were never built is skipped.
                View peekDecorView = window.peekDecorView();
                if (peekDecorView != null) {
                    peekDecorView.cancelPendingInputEvents();
                }
            }
        }
    }
}
