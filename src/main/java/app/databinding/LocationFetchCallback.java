/*
 * Routes several Play services task callbacks through two Object fields whose meaning depends on
 * which callback fires. onCanceled treats them as a FusedLocationProviderClient and a
 * LocationUpdateCallback, onComplete as a String and an x9.f_2, onSuccess as a
 * TaskCompletionSource and a Context, and getRoot as a RecyclerView. An instance only works for
 * the callbacks matching the objects it was built with; any other call fails with
 * ClassCastException.
 */
package app.databinding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import g6.a_2;
import lc.LocationUpdateCallback;

public final class LocationFetchCallback
        implements a_2, OnTokenCanceledListener, OnCompleteListener, OnSuccessListener {
    public final Object payload;
    public final Object callback;

    public LocationFetchCallback(Object payload, Object callback) {
        this.payload = payload;
        this.callback = callback;
    }

    public LocationFetchCallback(x9.f_2 callback, String payload) {
        this.callback = callback;
        this.payload = payload;
    }

    @NonNull
    @Override
    public View getRoot() {
        return (RecyclerView) payload;
    }

    @Override
    public void onCanceled() {
        @NonNull FusedLocationProviderClient client = (FusedLocationProviderClient) payload;
        @NonNull LocationUpdateCallback listener = (LocationUpdateCallback) callback;
        // Cancellation stops location updates delivered to the listener held in callback.
        client.removeLocationUpdates(listener);
    }

    @Override
    public void onComplete(@NonNull Task task) {
        @NonNull w9.b_2 emitter = (x9.f_2) callback;
        // Every branch reports through emitter.f with an m9.j_2 wrapped by n9.h_2.a; only the code
        // differs. It is 10 when the task succeeded and payload is non-empty, 9 when it succeeded
        // and payload is null or empty, and 7 when it did not succeed.
        if (task.isSuccessful()) {
            var text = (String) payload;
            if (TextUtils.isEmpty(text) == false) {
                var error = new m9.j_2(10);
                var result = n9.h_2.a(error);
                emitter.f(result);
                return;
            }
            var error = new m9.j_2(9);
            var result = n9.h_2.a(error);
            emitter.f(result);
            return;
        }
        var error = new m9.j_2(7);
        var result = n9.h_2.a(error);
        emitter.f(result);
    }

    @Override
    public void onSuccess(@Nullable Object object) {
        var value = (ye.d_2) object;
        @NonNull var source = (TaskCompletionSource) payload;
        // The source is completed with the value before ze.t_2.b runs on the Context held in
        // callback.
        source.setResult(value);
        var app = (Context) callback;
        ze.t_2.b(app);
    }
}
