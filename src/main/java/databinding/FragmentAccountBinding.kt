package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The views of fragment_account: the toolbar over the content (sign-in, profile or a field's editor). */
class FragmentAccountBinding(
    private val rootView: ConstraintLayout,
    @JvmField val toolbar: LinearLayout,
    @JvmField val closeButton: Button,
    @JvmField val backButton: Button,
    @JvmField val saveButton: Button,
    @JvmField val accountFragmentContent: FrameLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
