/*
 * Runnable that does one of four jobs picked by kind. Kind 0 passes a billing result to a
 * listener, and kind 1 runs or reposts a delayed task on a worker thread. Kind 2 fills an
 * AtomicReference with a config entry and wakes a waiting thread, and any other kind sends the
 * current screen to the analytics service. first and second hold objects whose types depend on
 * kind, so run() casts them per case.
 */
package app.billing.internal;

import android.os.RemoteException;

import analytics.AnalyticsRuntime;
import analytics.AnalyticsService;
import analytics.Config;
import analytics.ConfigParams;
import analytics.DelayedTask;
import analytics.RuntimeFlags;
import analytics.RuntimeHolder;
import analytics.ScreenInfo;
import analytics.ServiceClient;
import analytics.WorkerComponent;
import com.google.android.gms.internal.play_billing.zzc;

import java.util.concurrent.atomic.AtomicReference;

public final class BillingActionTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The generic constructor stores obj2 in first and obj in second, so callers pass the objects
     * in the reverse of the order run() reads them.
     */
    public BillingActionTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj2;
        this.second = obj;
    }

    public BillingActionTask(com.android.billingclient.api.b_2 client, com.android.billingclient.api.d_2 result) {
        this.kind = 0;
        this.first = client;
        this.second = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) this.first;
                com.android.billingclient.api.d_2 result = (com.android.billingclient.api.d_2) this.second;
                // When f.listener is null the message below is written instead. Otherwise the
                // non-null value is guarded by getClass(), and the result goes to the static j_2.d
                // with a null second argument.
                if (billingClient.f.listener != null) {
                    billingClient.f.listener.getClass();
                    com.badlogic.gdx.graphics.g3d.particles.j_2.d(result, null);
                    return;
                }
                zzc.zzn("BillingClient", "No valid listener is set in BroadcastManager");
                return;
            case 1:
                ((WorkerComponent) this.first).checkWorkerThread();
                if (!RuntimeFlags.isEnabled()) {
                    // scheduledAt is cleared before execute(), so the task already reads as
                    // unscheduled if execute throws. A prior value of zero means nothing was
                    // pending, and then nothing runs.
                    boolean wasScheduled = ((DelayedTask) this.second).scheduledAt != 0;
                    ((DelayedTask) this.second).scheduledAt = 0L;
                    if (wasScheduled) {
                        ((DelayedTask) this.second).execute();
                        return;
                    }
                    return;
                }
                ((WorkerComponent) this.first).scheduler().post(this);
                return;
            case 2:
                // The AtomicReference's monitor is held so that notify() is legal. notify() sits
                // in finally, so a thread waiting on the same reference is woken even if lookup
                // throws, and in that case the reference keeps its old value.
                synchronized ((AtomicReference) this.first) {
                    try {
                        AtomicReference atomicReference = (AtomicReference) this.first;
                        RuntimeHolder holder = (RuntimeHolder) this.second;
                        Config config = ((AnalyticsRuntime) holder.runtime).config;
                        String appId = ((AnalyticsRuntime) holder.runtime).appInfo().appId();
                        config.getClass();
                        atomicReference.set(config.lookup(appId, ConfigParams.ENTRY));
                    } finally {
                        ((AtomicReference) this.first).notify();
                    }
                }
                return;
            default:
                ServiceClient client = (ServiceClient) this.second;
                AnalyticsService service = client.service;
                if (service == null) {
                    client.logger().error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) this.first;
                    // A null ScreenInfo still makes the call, with id 0 and a null name and class,
                    // rather than skipping the send.
                    if (screen == null) {
                        service.sendCurrentScreen(0L, null, null, ((AnalyticsRuntime) client.runtime).context.getPackageName());
                    } else {
                        service.sendCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, ((AnalyticsRuntime) client.runtime).context.getPackageName());
                    }
                    client.afterSend();
                    return;
                } catch (RemoteException e) {
                    client.logger().error.logWithArg("Failed to send current screen to the service", e);
                    return;
                }
        }
    }
}
