/*
 * Lets one object serve as a crash-component handler, an object constructor, a listener event and
 * a render callback, each by casting the shared target to the type that callback needs. The target
 * therefore has to match the callback it is used for, or the cast throws ClassCastException. Only
 * invoke reads type.
 */
package app.input;

import android.util.Log;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.RenderCallback;
import com.mapbox.maps.renderer.MapboxRenderer;

import crash.NativeComponent;
import crash.NativeComponentHolder;
import inject.ComponentProvider;
import inject.Deferred;
import media.ListenerList;
import playback.Segment;
import player.PlaybackHost;
import player.PlaybackState;

/**
 * Implements several single-method callbacks on a captured target; {@link #type} selects the
 * branch taken by {@link #invoke(Object)}.
 */
public final class CallbackAdapter
        implements ListenerList.Event, ObjectConstructor, RenderCallback, Deferred.Handler {

    /**
     * A value of 1 sends invoke down the Segment branch; any other value treats the target as a
     * PlaybackState.
     */
    public final int type;
    public final Object target;

    public CallbackAdapter(Object callBack, int type) {
        this.type = type;
        this.target = callBack;
    }

    @Override
    public void onAvailable(ComponentProvider crashlyticsNativeComponent) {
        NativeComponentHolder holder = (NativeComponentHolder) this.target;
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The provider's component is stored into the holder's shared field.
        holder.component.set((NativeComponent) crashlyticsNativeComponent.get());
    }

    @Override
    public Object construct() {
        return ConstructorConstructor.u((String) target);
    }

    @Override
    public void invoke(Object listener) {
        switch (this.type) {
            case 1: {
                // The listener gets the segment's state together with a snapshot of its timeline.
                Segment segment = (Segment) this.target;
                ((Segment.Callback) listener).onUpdate(segment.state, segment.timeline.snapshot());
                return;
            }
            // Every type other than 1, including 0 and negative values, ends up here.
            default:
                ((PlaybackHost.Listener) listener).onChanged((PlaybackState) this.target);
                return;
        }
    }

    @Override
    public void run() {
        ((MapboxRenderer) target).render();
    }
}
