// A plain stand-in for ML Kit's inference logging (not served; the real one sends usage events to
// Google): it writes the image's facts to the debug log.
package com.google.android.gms.internal.mlkit_vision_common

import android.util.Log

object zzmu {
    @JvmStatic
    fun zza(logger: zzms, format: Int, source: Int, startMs: Long, height: Int, width: Int, bytes: Int, rotation: Int) {
        Log.d(logger.name, "image $width x $height ($bytes bytes, format $format, source $source, rotation $rotation) at $startMs ms")
    }
}
