/*
 * On click, asks ConsentHelper for consent using the adapter's fragment, which must be non-null or
 * `!!` throws.
 */
package app.callbacks

import android.view.View
import io.belledex.travelboast.ModelListAdapter

class FragmentBackClickListener(
    val owner: ModelListAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        ConsentHelper.requestConsent(owner.fragment!!)
    }
}
