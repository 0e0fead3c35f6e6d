/*
 * Runnable that, when run, passes a new j_2 built from the activity and its back-press dispatcher
 * to the activity's a.a(...).
 */
package androidx.activity;

public final class p_2 implements Runnable {
    public final ComponentActivity a;
    public final OnBackPressedDispatcher b;
    public p_2(ComponentActivity activity, OnBackPressedDispatcher onBackPressedDispatcher) {
        this.a = activity;
        this.b = onBackPressedDispatcher;
    }

    @Override
    public final void run() {
        int i = ComponentActivity.O;
        this.a.a.a(new j_2(this.a, this.b));
    }
}
