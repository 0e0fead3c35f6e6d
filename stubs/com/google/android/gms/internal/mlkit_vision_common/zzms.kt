// A plain stand-in for ML Kit's logger of a vision library (not served): it keeps the library's
// name for zzmu's inference log.
package com.google.android.gms.internal.mlkit_vision_common

class zzms private constructor(val name: String) {
    companion object {
        @JvmStatic
        fun zzb(name: String): zzms = zzms(name)
    }
}
