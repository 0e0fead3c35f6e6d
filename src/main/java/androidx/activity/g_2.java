/*
 * Lifecycle observer that tears down activity state on destroy. It clears a back-reference, calls
 * v().a() unless the activity is changing configuration, and detaches the c_2 callback from the
 * decor view as both a pending runnable and a draw listener.
 */
package androidx.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class g_2 implements LifecycleEventObserver {
    public final ComponentActivity a;

    public g_2(ComponentActivity componentActivity) {
        this.a = componentActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        ComponentActivity componentActivity = this.a;
        int i = ComponentActivity.O;
        if (event == Lifecycle.Event.ON_DESTROY) {
            componentActivity.b.b = null;
            // Guarded so that a destroy caused by a configuration change leaves v() untouched.
            if (!componentActivity.isChangingConfigurations()) {
                componentActivity.v().a();
            }
            ComponentActivity.c_2 c2 = componentActivity.f;
            Activity activity = c2.this$0;
            activity.getWindow().getDecorView().removeCallbacks(c2);
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(c2);
        }
    }
}
