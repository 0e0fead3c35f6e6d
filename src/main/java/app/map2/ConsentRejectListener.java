/*
 * Dialog button handler that records geofencing consent as refused through the owner's consent
 * object, then cancels the dialog. The owner is read at click time, and if it has no consent
 * object yet, nothing is recorded but the dialog still closes.
 */
package app.map2;

import android.content.DialogInterface;

import com.mapbox.maps.geofencing.MapGeofencingConsent;

public final class ConsentRejectListener implements DialogInterface.OnClickListener {
    public final ConsentOwner owner;
    public final com.google.android.gms.internal.play_billing.a_2 callback;

    public ConsentRejectListener(ConsentOwner consentOwner, com.google.android.gms.internal.play_billing.a_2 callback) {
        this.owner = consentOwner;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MapGeofencingConsent mapGeofencingConsent = this.owner.geofencingConsent;
        if (mapGeofencingConsent != null) {
            mapGeofencingConsent.setUserConsent(false, this.callback);
        }
        dialogInterface.cancel();
    }
}
