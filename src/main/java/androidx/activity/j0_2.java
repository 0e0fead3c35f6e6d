/*
 * Lifecycle owner that also exposes its back-press dispatcher through e().
 */
package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

public interface j0_2 extends LifecycleOwner {
    OnBackPressedDispatcher e();
}
