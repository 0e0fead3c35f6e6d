/*
 * Holds the context, listener and logger plus two BillingReceiver instances, one built with true
 * and one with false, each given this manager. registered starts false, and items starts as the
 * value from zzcf.zzk().
 */
package app.billing.internal;

import android.content.Context;

import com.google.android.gms.internal.play_billing.zzcf;

public final class BroadcastManager {

    public final Context context;
    public final com.badlogic.gdx.graphics.g3d.particles.j_2 listener;
    public final BillingReceiver secondaryReceiver;
    public boolean registered;
    public zzcf items = zzcf.zzk();
    public final BillingReceiver primaryReceiver;
    public final BillingLogger logger;

    public BroadcastManager(Context context, com.badlogic.gdx.graphics.g3d.particles.j_2 listener, BillingLoggerImpl logger) {
        this.context = context;
        this.listener = listener;
        this.logger = logger;
        this.primaryReceiver = new BillingReceiver(this, true);
        this.secondaryReceiver = new BillingReceiver(this, false);
    }
}
