// A plain stand-in for ML Kit's built subject segmenter options (not served): the flags of zzrx.
package com.google.android.gms.internal.mlkit_vision_subject_segmentation

class zzrz(val flags: BooleanArray)
