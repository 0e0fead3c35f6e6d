/*
 * Gathers four unrelated callbacks in one class: a typed-array maker chosen by kind, a logger for
 * consent update failures, a reflective lookup of the FLAC extractor constructor, and a colour
 * transfer function. Only get reads kind; the other methods behave the same for every instance.
 */
package app.handlers;

import android.util.Log;

import com.badlogic.gdx.graphics.g3d.particles.ParallelArray;
import com.badlogic.gdx.graphics.g3d.particles.ParticleChannels;
import com.badlogic.gdx.math.Matrix4;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import app.consent.ConsentError;
import app.consent.ConsentInfo;
import app.extractor.Extractor;
import app.extractor.ExtractorsFactory;
import app.particles.ParticleEntry;
import app.support.ArrayFactory;
import color.TransferFunction;

public final class AudioDecoderFactory implements ConsentInfo.UpdateFailureListener, ArrayFactory, TransferFunction,
        ExtractorsFactory.ExtensionLoader.ConstructorSupplier {
    public final int kind;

    public AudioDecoderFactory(int kind) {
        this.kind = kind;
    }

    @Override // app.support.ArrayFactory
    public final Object get(int size) {
        // Kind 1 makes ParticleEntry arrays, kind 3 makes String arrays, and every other kind,
        // including 0 and 2, makes Matrix4 arrays. Each array has the requested length and holds
        // only nulls.
        switch (this.kind) {
            case 1: {
                ParallelArray.ChannelDescriptor descriptor = ParticleChannels.Life;
                return new ParticleEntry[size];
            }
            case 3:
                return new String[size];
            default:
                return new Matrix4[size];
        }
    }

    @Override // app.consent.ConsentInfo.UpdateFailureListener
    public final void onConsentInfoUpdateFailure(ConsentError error) {
        String str;
        // A null error still logs, with a fixed message. Otherwise the code and the message are
        // joined, so code 2 with message "timeout" logs "2: timeout".
        if (error != null) {
            str = String.format("%s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(error.code), error.message}, 2));
        } else {
            str = "Failed to requestConsentInfoUpdate";
        }
        Log.w("ConsentManager", str);
    }

    @Override // app.extractor.ExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public final Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Reflection means the FLAC classes need not exist at compile time. If they are absent at
        // run time, Class.forName throws ClassNotFoundException; if the library loads but
        // isAvailable does not return TRUE, null is returned.
        if (Boolean.TRUE.equals(
            Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, new Object[0]))
        ) {
            // The constructor takes one int argument, and asSubclass throws ClassCastException if
            // FlacExtractor is not an Extractor.
            return 
                Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                .asSubclass(Extractor.class)
                .getConstructor(Integer.TYPE);
        }
        return null;
    }

    // sRGB encoding: 1.055 * x^(1/2.4) - 0.055 above the linear threshold, 12.92 * x below it; the sign is kept.
    @Override // color.TransferFunction
    public final double apply(double d) {
        double d1;
        if (d < 0.0d) {
            d1 = -d;
        } else {
            d1 = d;
        }
        double d2;
        // Both branches divide by d2: 1/0.94787 is 1.055, 0.05213/0.94787 is 0.055 and 1/0.07740
        // is 12.92. For example, 0.5 gives (0.74915 - 0.05213) / 0.94787 ≈ 0.7354, and 0.001 gives
        // 0.01292.
        if (d1 >= 0.0031308049535603718d) {
            d1 = Math.pow(d1, 0.4166666666666667d) - 0.05213270142180095d;
            d2 = 0.9478672985781991d;
        } else {
            d2 = 0.07739938080495357d;
        }
        // The sign comes from the original d, so -0.5 gives about -0.7354 and -0.0 stays -0.0.
        return Math.copySign(d1 / d2, d);
    }
}
