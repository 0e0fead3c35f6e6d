/*
 * Performs a purchase acknowledgement as a Callable that always returns null and hands its outcome
 * to the static e_2.d call. Three guards run in order: the client check with Constants.DEFAULT, an
 * empty token, and the client's n field being false. Each guard that trips ends the call with a
 * reason-tagged result passed to s(3, ...). Past the guards, it reads the service reference under
 * the client's lock, sends the package name, token and a bundle of client details, and builds the
 * final result from the reply bundle. Service failures go through the client's n method instead.
 */
package app.billing.internal;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzar;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjs;
import concurrency.Constants;

import java.util.concurrent.Callable;

public final class AcknowledgePurchaseTask implements Callable {

    public final com.android.billingclient.api.b_2 client;
    public final androidx.datastore.preferences.protobuf.e_2 listener;
    public final PurchaseToken params;

    public AcknowledgePurchaseTask(com.android.billingclient.api.b_2 client, androidx.datastore.preferences.protobuf.e_2 listener, PurchaseToken params) {
        this.client = client;
        this.listener = listener;
        this.params = params;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Bundle bundle;
        com.android.billingclient.api.b_2 billingClient = this.client;
        androidx.datastore.preferences.protobuf.e_2 resultListener = this.listener;
        PurchaseToken purchaseToken = this.params;
        try {
            if (!billingClient.D(Constants.DEFAULT)) {
                zzjs reason = zzjs.SERVICE_CONNECTION_NOT_READY;
                com.android.billingclient.api.d_2 result = com.android.billingclient.api.h_2.j;
                billingClient.s(3, result, reason);
                // getClass() throws NullPointerException when the listener is null, so a missing
                // listener fails here before any result is passed on; the same guard repeats
                // before every later e_2.d call.
                resultListener.getClass();
                androidx.datastore.preferences.protobuf.e_2.d(result);
                return null;
            } else if (TextUtils.isEmpty((String) purchaseToken.token)) {
                zzc.zzn("BillingClient", "Please provide a valid purchase token.");
                zzjs reason2 = zzjs.EMPTY_PURCHASE_TOKEN;
                com.android.billingclient.api.d_2 result2 = com.android.billingclient.api.h_2.g;
                billingClient.s(3, result2, reason2);
                resultListener.getClass();
                androidx.datastore.preferences.protobuf.e_2.d(result2);
                return null;
            } else if (!billingClient.n) {
                zzjs reason3 = zzjs.API_VERSION_NOT_V9;
                com.android.billingclient.api.d_2 result3 = com.android.billingclient.api.h_2.a;
                billingClient.s(3, result3, reason3);
                resultListener.getClass();
                androidx.datastore.preferences.protobuf.e_2.d(result3);
                return null;
            } else {
                zzar service = null;
                // The service reference is copied while holding the lock on the client's a object
                // and then used outside it, so this call keeps the copy it read even if the field
                // changes afterwards.
                synchronized (billingClient.a) {
                    service = billingClient.i;
                }
                // A null reference at this point ends the call with SERVICE_RESET_TO_NULL rather
                // than throwing.
                if (service == null) {
                    billingClient.n(resultListener, com.android.billingclient.api.h_2.j, zzjs.SERVICE_RESET_TO_NULL, null);
                    return null;
                }
                String packageName = billingClient.g.getPackageName();
                String token = (String) purchaseToken.token;
                String clientId = billingClient.d;
                long clientTimestamp = billingClient.B;
                int libraryFlag = zzc.zza_3;
                Bundle bundle2 = new Bundle();
                zzc.zzc(bundle2, "9.1.0", clientId, clientTimestamp);
                // bundle is assigned only on this path; every other branch returns, so it is
                // definitely set once the try block completes normally.
                bundle = service.zzd(9, packageName, token, bundle2);
            }
        } catch (DeadObjectException e) {
            billingClient.n(resultListener, com.android.billingclient.api.h_2.j, zzjs.ACKNOWLEDGE_PURCHASE_SERVICE_CALL_EXCEPTION, e);
            return null;
        } catch (Exception e2) {
            billingClient.n(resultListener, com.android.billingclient.api.h_2.h, zzjs.ACKNOWLEDGE_PURCHASE_SERVICE_CALL_EXCEPTION, e2);
            return null;
        }
        // The result is built from two values zzc reads out of the reply bundle, so every reply
        // that reaches here is passed on, whatever code it holds.
        com.android.billingclient.api.d_2 result4 = com.android.billingclient.api.h_2.a(zzc.zzb(bundle, "BillingClient"), zzc.zzj(bundle, "BillingClient"));
        resultListener.getClass();
        androidx.datastore.preferences.protobuf.e_2.d(result4);
        return null;
    }
}
