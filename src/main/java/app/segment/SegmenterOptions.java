/*
 * Immutable options built from a Builder with one enabled flag, and converted to the library's
 * option object with four other settings fixed to false. Equality and hashing depend only on that
 * flag, so two instances with the same flag are equal and share a hash.
 */
package app.segment;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzrx;
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzrz;

import java.util.Arrays;

public final class SegmenterOptions {
    public final boolean enabled;

    public SegmenterOptions(Builder builder) {
        this.enabled = builder.enabled;
    }

    /**
     * Only the first setting varies; the four others are always sent as FALSE, whatever the
     * builder held.
     */
    public final zzrz buildOptions() {
        zzrx optionsBuilder = new zzrx();
        optionsBuilder.zzb(this.enabled);
        Boolean bool = Boolean.FALSE;
        optionsBuilder.zza(bool);
        optionsBuilder.zzc(bool);
        optionsBuilder.zze(bool);
        optionsBuilder.zzd(bool);
        return optionsBuilder.zzf();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof SegmenterOptions) {
            SegmenterOptions segmenterOptions = (SegmenterOptions) object;
            if (this.enabled == segmenterOptions.enabled) {
                if (Objects.equal(null, null)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The five constant entries never vary, so the hash changes only with enabled.
        Object[] objArr = new Object[6];
        objArr[0] = this.enabled;
        Boolean bool = Boolean.FALSE;
        objArr[1] = bool;
        objArr[2] = bool;
        objArr[3] = bool;
        objArr[4] = bool;
        objArr[5] = null;
        return Arrays.hashCode(objArr);
    }

    public static final class Builder {
        public boolean enabled = false;
    }
}
