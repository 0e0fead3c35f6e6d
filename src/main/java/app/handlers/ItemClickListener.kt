/*
 * Forwards a click on a list item to the adapter's onItemClick with the holder's value and
 * holder.d(), reading the listener at click time; a null listener ignores the click and an unset
 * value throws.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.ItemListAdapter

class ItemClickListener(
    @JvmField val owner: ItemListAdapter,
    @JvmField val holder: ItemListAdapter.ItemHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        var listener = owner.onItemClick
        if (listener != null) {
            var value: ItemListAdapter.ValueItem = holder.value
                ?: throw UninitializedPropertyAccessException("lateinit property value has not been initialized")
            listener.invoke(value, holder.d())
        }
    }
}
