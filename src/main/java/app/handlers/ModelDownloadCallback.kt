/*
 * On a DOWNLOADED status, reads the fragment, the road path and the index from their Ref boxes and
 * calls setRoad; any other status does nothing. The boxes are read at call time, so values written
 * after construction are the ones used.
 */
package app.handlers

import app.capture.ElveRiaMapFragment
import io.belledex.travelboast.AssetsManager
import kotlin.jvm.internal.Ref

class ModelDownloadCallback(
    val presenterRef: Ref.ObjectRef<Any?>,
    val pathRef: Ref.ObjectRef<Any?>,
    val indexRef: Ref.IntRef
) : Function1<AssetsManager.Status, Unit> {

    override fun invoke(status: AssetsManager.Status) {
        if (status == AssetsManager.Status.DOWNLOADED) {
            val presenter = presenterRef.element as ElveRiaMapFragment
            val path = pathRef.element as String
            presenter.setRoad(path, indexRef.element)
        }
    }
}
