/*
 * Groups several small callbacks in one class. Where methods differ, the int field a picks the
 * behaviour: get builds a DynamicsModifier array when a is 2 and an x7.c_2 array otherwise. The
 * two extra constructors ignore their arguments and fix a at 6 or 5. Static c finishes a
 * StringBuilder, d records the current time under a key, and b decodes bytes into a Bitmap.
 */
package androidx.activity;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier;
import com.google.android.gms.internal.ads.zzdyu;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.mapbox.bindgen.Expected;
import com.mapbox.common.FlushOperationResultCallback;
import com.mapbox.maps.MapProvider;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

public final class b_2 implements af.f_2, i8.d_2, FlushOperationResultCallback, a3.p_2.a_2, a3.i {
    // Selects which behaviour get and invoke use
    public final int a;
    public b_2(int kind) {
        this.a = kind;
    }

    public b_2(g3.b_2.a_2 ignoredEvent, h3.n_2.a_2 ignoredSource) {
        this.a = 6;
    }

    public b_2(g3.b_2.a_2 ignoredEvent, boolean ignoredFlag, int ignoredMask) {
        this.a = 5;
    }


    /**
     * A decode error is wrapped in j3.d_2 with both the array length and the requested length in
     * its message, while an I/O error is wrapped as is.
     */
    public Bitmap b(int dataLength, byte[] data) throws j3.d_2 {
        try {
            return c3.c_2.a(data, dataLength, null);
        } catch (x2.a0_2 e) {
            throw new j3.d_2("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + dataLength + ')', e);
        } catch (IOException e2) {
            throw new j3.d_2(e2);
        }
    }

    /**
     * Appends the value and then the separator and returns the whole buffer, so "a=" with 3 and
     * '}' yields "a=3}".
     */
    public static String c(StringBuilder builder, int value, char separator) {
        builder.append(value);
        builder.append(separator);
        return builder.toString();
    }

    public static void d(gc.e_2 helper, zzdyu target, String key) {
        // getClass() only forces a NullPointerException when helper is null, and the stored value
        // is wall-clock milliseconds.
        helper.getClass();
        target.zzf(key, System.currentTimeMillis());
    }

    @Override
    public void accept(Object value) {
        ((m3.i0_2.b_2)value).b.release();
    }

    @Override
    public void run(Expected expected) {
        MapProvider.a(expected);
    }

    @Override
    public Object a(af.d0_2 request) {
        af.v_2<ScheduledExecutorService> executor = ExecutorsRegistrar.a;
        return bf.v_2.INSTANCE;
    }

    @Override
    public void invoke(Object target) {
        switch (a) {
            case 5:
                ((g3.b_2) target).getClass();
                return;
            default:
                ((g3.b_2) target).getClass();
        }
    }


    @Override
    public Object get(int dimension) {
        switch (this.a) {
            case 2:
                int i = DynamicsInfluencer.a;
                return new DynamicsModifier[dimension];
            default:
                return new x7.c_2[dimension];
        }
    }
}
