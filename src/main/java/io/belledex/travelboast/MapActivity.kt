/*
 * SheetCallback forwards only the hidden state to MapActivity.onBottomSheetHidden; other states
 * and the override a do nothing. ActivityRefFragment holds a shared ObjectRef to a
 * MapActivity.Entry.
 */
package io.belledex.travelboast

import android.view.View
import androidx.fragment.app.w_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Ref

internal class SheetCallback(val activity: MapActivity) :
    BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(view: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            activity.onBottomSheetHidden()
        }
    }

    override fun a(view: View) {}
}

class ActivityRefFragment(val ref: Ref.ObjectRef<MapActivity.Entry>) : w_2()
