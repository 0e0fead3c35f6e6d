package io.belledex.travelboast

import androidx.fragment.app.Fragment

object FragmentUtils {
    /** The fragment is added and not hidden. */
    fun isShowing(fragment: Fragment?): Boolean = fragment != null && fragment.isAdded && !fragment.isHidden
}
