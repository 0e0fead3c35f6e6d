/*
 * When a download reports DOWNLOADED, reselects an item by name and index. All three refs are read
 * at call time, so values assigned after construction are used.
 */
package app.callbacks

import fragments.PointSettingFragment
import io.belledex.travelboast.AssetsManager
import kotlin.jvm.internal.Ref

class DownloadStatusCallback(
	val fragmentRef: Ref.ObjectRef<PointSettingFragment>,
	val nameRef: Ref.ObjectRef<String>,
	val indexRef: Ref.IntRef
) : (AssetsManager.DownloadStatus) -> Unit {
	override fun invoke(status: AssetsManager.DownloadStatus) {
		if (status == AssetsManager.DownloadStatus.DOWNLOADED) {
			fragmentRef.element.selectItemByName(nameRef.element, indexRef.element)
		}
	}
}
