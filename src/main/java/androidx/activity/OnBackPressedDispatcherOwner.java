package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that also supplies the dispatcher handling back presses.
 */
public interface OnBackPressedDispatcherOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
