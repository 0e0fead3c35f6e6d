// A plain stand-in for the builder of ML Kit's subject segmenter options (not served): it keeps
// the five flags that SegmenterOptions.buildOptions sets.
package com.google.android.gms.internal.mlkit_vision_subject_segmentation

class zzrx {
    private val flags = BooleanArray(5)

    fun zza(value: Boolean?) = apply { flags[0] = value == true }
    fun zzb(value: Boolean?) = apply { flags[1] = value == true }
    fun zzc(value: Boolean?) = apply { flags[2] = value == true }
    fun zzd(value: Boolean?) = apply { flags[3] = value == true }
    fun zze(value: Boolean?) = apply { flags[4] = value == true }
    fun zzf(): zzrz = zzrz(flags.copyOf())
}
