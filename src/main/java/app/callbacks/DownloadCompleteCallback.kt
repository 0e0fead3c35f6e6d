/*
 * Acts only when an asset download reports DOWNLOADED. It then selects the chosen item in the
 * point-setting fragment and refreshes the activity's pager, and ignores any other status.
 */
package app.callbacks

import fragments.PointSettingFragment
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PurchaseQueryManager
import kotlin.jvm.internal.Ref

class DownloadCompleteCallback(
	val selection: Pair<*, *>,
	val fragmentRef: Ref.ObjectRef<PointSettingFragment>,
	val labels: Array<String>,
	val values: Array<String>,
	val enabled: Boolean,
	val activity: PointSettingActivity
) : (AssetsManager.DownloadStatus) -> Unit {
	override fun invoke(status: AssetsManager.DownloadStatus) {
		if (status == AssetsManager.DownloadStatus.DOWNLOADED) {
			// The pair's first element is an index into both labels and values.
			val index = (selection.first as Number).toInt()
			val fragment = fragmentRef.element
			val label = labels[index]
			val value = values[index]
			// The item is shown as locked when no purchases are cached.
			val locked = !PurchaseQueryManager.hasCachedPurchases()
			fragment.selectItem(index, label, value, enabled, locked, false)
			activity.viewPagerAdapter.refresh()
		}
	}
}
