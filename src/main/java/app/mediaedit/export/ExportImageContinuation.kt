/*
 * Holds the locals of MediaEditExporter.exportImage while that suspend function is paused, and
 * resumes it by calling exportImage again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mediaedit.export

import android.graphics.Bitmap
import io.belledex.travelboast.mediaeditor.MediaEditExporter
import io.belledex.travelboast.mediaeditor.MediaEditRequest
import io.belledex.travelboast.mediaeditor.MediaEditState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/** Suspension state of [MediaEditExporter.exportImage]. */
internal class ExportImageContinuation(
    private val exporter: MediaEditExporter,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var count: Int = 0
    var cropRefD: Ref.ObjectRef<*>? = null
    var cropRefE: Ref.ObjectRef<*>? = null
    var callback: ((Bitmap, Continuation<Bitmap>) -> Any?)? = null
    var cropLocked: Boolean = false
    var index: Int = 0
    var offset: Int = 0
    var pendingResult: Any? = null
    var request: MediaEditRequest? = null
    var resultFlags: Int = 0
    var state: MediaEditState? = null

    /**
     * Stores the resumed value and sets the sign bit of resultFlags before calling exportImage
     * again with null and false arguments; the request, state, callback and crop lock kept in the
     * fields match exportImage's four parameters.
     */
    override fun invokeSuspend(result: Any?): Any? {
        pendingResult = result
        resultFlags = resultFlags or Int.MIN_VALUE
        return exporter.exportImage(null, null, null, false, this)
    }
}
