/*
 * Runs after consent information is refreshed. If ads have already started, it only sets
 * ConsentHelper.loading and returns. Otherwise it clears that flag and checks canRequestAds: when
 * ads may be requested it calls the dismiss listener at once with null, and when they may not it
 * hands the activity and the listener to the consent service's loader.
 */
package app.callbacks;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzbq;
import com.google.android.gms.internal.consent_sdk.zzcz;

import io.belledex.travelboast.MapActivity;

public final /* synthetic */ class ConsentUpdateCallback implements he.c_2.b_2 {
    public final /* synthetic */ Object activity;

    public /* synthetic */ ConsentUpdateCallback(Object activity) {
        this.activity = activity;
    }

    public final void onConsentInfoUpdateSuccess() {
        // The stored Object must be a MapActivity; any other type fails here.
        MapActivity activity = (MapActivity) this.activity;
        if (ConsentHelper.adsStarted) {
            ConsentHelper.loading = true;
            return;
        }
        ConsentHelper.loading = false;
        ConsentUpdateListener dismissListener = new ConsentUpdateListener();
        he.b_2.a_2 listener = dismissListener;

        zza service = zza.zza(activity);
        if (service.zzb().canRequestAds()) {
            dismissListener.a(null);
        } else {
            service.zzd().zzc();
            zzbq formLoader = service.zzc();
            zzcz.zza();
            formLoader.zzb(new zzbo(activity, dismissListener), listener::a, true);
        }
    }
}
