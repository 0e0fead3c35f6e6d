/*
 * Implements five callback interfaces in one class; which method runs depends on the interface the
 * caller uses, and only get looks at kind. The three-argument constructor ignores its arguments
 * and sets kind to 2.
 */
package app.handlers;

import com.badlogic.gdx.graphics.g3d.particles.ParallelArray;
import com.badlogic.gdx.graphics.g3d.particles.ParticleChannels;
import com.google.android.gms.internal.ads.zzccg;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

public final class SharedCallbackAdapter implements ha.r_2, a8.f_2, a3.p_2.a_2, se.e_2, s3.q_2 {
    public final int kind;

    public SharedCallbackAdapter(int i) {
        this.kind = i;
    }

    public SharedCallbackAdapter(g3.b_2.a_2 event, boolean z, int i) {
        this.kind = 2;
    }

    /**
     * Maps a value linearly: subtract shift, multiply by scale, then add offset. For example,
     * value 5, shift 1, scale 2 and offset 3 gives (5 - 1) * 2 + 3 = 11.
     */
    public static float scaleOffset(float value, float shift, float scale, float offset) {
        return (value - shift) * scale + offset;
    }

    @Override // s3.q_2
    public final s3.m_2[] a() {
        // Every call builds a new one-element array holding a y4.e0_2 with a new a3.h0_2(0L), so
        // no two calls return the same instances.
        a3.h0_2 adjuster = new a3.h0_2(0L);
        be.a0_2.b_2 unusedBuilder = be.a0_2.b;
        return new s3.m_2[]{new y4.e0_2(1, p4.m_2.a_2.a, adjuster, new y4.g_2(be.t0_2.e))};
    }

    @Override // se.e_2
    public final Object c(se.w_2 container) {
        se.q_2<ScheduledExecutorService> executorKey = ExecutorsRegistrar.a;
        // Ignores the container and returns te.q_2.INSTANCE.
        return te.q_2.INSTANCE;
    }

    @Override // a8.f_2
    public final Object get(int i) {
        // Kind 1 returns a float array of length i, and every other kind, including 0 and 2,
        // returns a p7.c_2 array of length i. A negative i throws NegativeArraySizeException.
        switch (this.kind) {
            case 1:
                ParallelArray.ChannelDescriptor descriptor = ParticleChannels.Life;
                return new float[i];
            default:
                return new p7.c_2[i];
        }
    }

    @Override // a3.p_2.a_2
    public final void invoke(Object obj) {
        ((g3.b_2) obj).getClass();
    }

    @Override // ha.r_2
    public final void onUserEarnedReward(db.b_2 rewardItem) {
        eb.a_2 ad = AdManager.rewardedAd;
        // Logs the event, then stores the item as AdManager.pendingAd; the cast requires the item
        // to be a zzccg.
        AdManager.logEvent("onUserEarnedReward()");
        zzccg reward = (zzccg) rewardItem;
        AdManager.pendingAd = reward;
    }
}
