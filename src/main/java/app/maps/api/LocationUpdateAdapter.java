/*
 * Forwards a Play services remote call to FusedLocationProviderClient.zzc, passing the stored
 * cancellation token and request together with the client and completion source it is given.
 */
package app.maps.api;

import android.os.RemoteException;

import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationUpdateAdapter implements com.google.android.gms.common.api.internal.p_2 {
    /**
     * All three fields must hold the cast types before accept runs: null passes through, and any
     * other type throws ClassCastException.
     */
    public Object locationClient;
    public Object cancellationToken;
    public Object locationRequest;

    @Override
    public void accept(Object client, Object completionSource) throws RemoteException {
        ((FusedLocationProviderClient) locationClient)
                .zzc((CancellationToken) cancellationToken, (zzba) locationRequest, (zzaz) client, (TaskCompletionSource) completionSource);
    }
}
