package io.belledex.travelboast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.callbacks.AssetLoadCompletionInvoker;
import kotlin.jvm.functions.Function0;

public final class AssetsManager$runWhenStarted$1 implements LifecycleEventObserver {
    public final Lifecycle owner;
    public final AssetLoadCompletionInvoker onStart;
    public final Function0<?> onDestroy;

    public AssetsManager$runWhenStarted$1(Lifecycle owner, AssetLoadCompletionInvoker onStart, Function0<?> onDestroy) {
        this.owner = owner;
        this.onStart = onStart;
        this.onDestroy = onDestroy;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Lifecycle lifecycle = owner;
        switch (event) {
            // Only ON_START and ON_DESTROY act. Each first removes this observer from the lifecycle and
            // only then invokes its callback. All other events are ignored.
            case ON_START: { lifecycle.removeObserver(this); onStart.invoke(); return; }
            case ON_DESTROY: { lifecycle.removeObserver(this); onDestroy.invoke(); return; }
            default: return;
        }
    }
}
