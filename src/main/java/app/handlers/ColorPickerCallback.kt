package app.handlers

import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.PointSettingActivity

/**
 * Sends a picked item to onEdit when it is locked and no cached purchases exist, and to onDefault
 * otherwise; both get the same item and Int.
 */
class ColorPickerCallback( private val onEdit: ModelPickedCallback, private val onDefault: ModelPickHandler ) : Function2<EditorMapAdapter.Item, Int, Unit> {
    override fun invoke( p1: EditorMapAdapter.Item, p2: Int) {
        if ( !( PointSettingActivity.colorOptions ).let { BillingHelper.hasCachedPurchases() } && p1.locked ) onEdit.invoke( p1, p2 )
        else onDefault.invoke( p1, p2 )
    }
}
