package io.belledex.travelboast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.callbacks.AssetLoadCompletionInvoker;
import app.callbacks.MiscTask;

public final class AssetsManager$runWhenStarted$1 implements LifecycleEventObserver {
    public final Lifecycle owner;
    public final AssetLoadCompletionInvoker onStart;
    public final MiscTask onDestroy;

    public AssetsManager$runWhenStarted$1(Lifecycle owner, AssetLoadCompletionInvoker onStart, MiscTask onDestroy) {
        this.owner = owner;
        this.onStart = onStart;
        this.onDestroy = onDestroy;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Lifecycle lifecycle = owner;
        switch (event) {
            // Only ON_START and ON_DESTROY act. Each first passes this observer to lifecycle.c and
            // only then invokes its callback. All other events are ignored.
            case ON_START: { lifecycle.c(this); onStart.invoke(); return; }
            case ON_DESTROY: { lifecycle.c(this); onDestroy.invoke(); return; }
            default: return;
        }
    }
}
