/*
 * Closeable segmenter whose close is also bound to ON_DESTROY, so registering it as a lifecycle
 * observer closes it when the owner is destroyed.
 */
package app.segment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.h_2;

import java.io.Closeable;

public interface Segmenter extends Closeable, LifecycleObserver, h_2 {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
