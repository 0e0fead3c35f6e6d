package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The views of fragment_edit_profile_field. */
class EditProfileFieldBinding(
    private val rootView: ConstraintLayout,
    @JvmField val clarification: TextView,
    @JvmField val valueInput: EditText,
    @JvmField val errorText: TextView,
    @JvmField val topView: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
