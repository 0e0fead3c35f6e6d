/*
 * Runnable with two unrelated jobs, chosen by which constructor set kind. Kind 0 hands the billing
 * listener a result tagged EXECUTE_ASYNC_TIMEOUT. Kind 1 sends launch data to the analytics
 * service and, when that succeeds, resets the local store and dispatches the data.
 */
package app.billing.internal;

import android.os.RemoteException;

import analytics.AnalyticsRuntime;
import analytics.AnalyticsService;
import analytics.LaunchData;
import analytics.ServiceClient;
import com.google.android.gms.internal.play_billing.zzjs;

public final class AppLaunchTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public AppLaunchTask(com.android.billingclient.api.b_2 client, androidx.datastore.preferences.protobuf.e_2 listener) {
        this.kind = 0;
        this.first = client;
        this.second = listener;
    }

    /**
     * The data goes into first and the client into second, the reverse of the parameter order;
     * run() casts them back in that order.
     */
    public AppLaunchTask(ServiceClient client, LaunchData data) {
        this.kind = 1;
        this.first = data;
        this.second = client;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) this.first;
                androidx.datastore.preferences.protobuf.e_2 resultListener = (androidx.datastore.preferences.protobuf.e_2) this.second;
                zzjs reason = zzjs.EXECUTE_ASYNC_TIMEOUT;
                com.android.billingclient.api.d_2 result = com.android.billingclient.api.h_2.k;
                billingClient.s(3, result, reason);
                resultListener.getClass();
                androidx.datastore.preferences.protobuf.e_2.d(result);
                return;
            default:
                LaunchData launchData = (LaunchData) this.first;
                ServiceClient client = (ServiceClient) this.second;
                AnalyticsService service = client.service;
                // Without a bound service the launch data is logged as discarded, and nothing here
                // retries it.
                if (service == null) {
                    client.logger().error.log("Discarding data. Failed to send app launch");
                    return;
                }
                try {
                    // The local store is reset only after sendAppLaunch returns. A RemoteException
                    // skips the reset, dispatch and afterSend, leaving the store untouched.
                    service.sendAppLaunch(launchData);
                    ((AnalyticsRuntime) client.runtime).localStore().reset();
                    client.dispatch(service, null, launchData);
                    client.afterSend();
                    return;
                } catch (RemoteException e) {
                    client.logger().error.logWithArg("Failed to send app launch to the service", e);
                    return;
                }
        }
    }
}
