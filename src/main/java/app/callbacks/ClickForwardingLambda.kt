/*
 * Adapts a view click into a call of the given dispatcher with the option holder's index; the
 * clicked View itself is ignored.
 */
package app.callbacks

import android.view.View
import io.belledex.travelboast.InPlaceOptionsDialogFragment

class ClickForwardingLambda(dispatcher : DispatchingFunction, private val option: InPlaceOptionsDialogFragment.OptionsAdapter.OptionHolder): (View) -> Unit {
    private val callback : (Any?) -> Unit = dispatcher
    override fun invoke(view: View) {
        callback.invoke(option.optionIndex())
    }
}
