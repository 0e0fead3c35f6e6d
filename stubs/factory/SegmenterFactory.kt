// A plain stand-in for ML Kit's entry point to subject segmentation (SubjectSegmentation.getClient,
// not served), under the name the code uses: a segmenter with the given options.
package factory

import app.segment.SegmenterOptions
import com.google.mlkit.vision.segmentation.subject.internal.zzd

object SegmenterFactory {
    fun create(options: SegmenterOptions): zzd = zzd(options)
}
