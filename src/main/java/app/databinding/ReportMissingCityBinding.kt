package app.databinding

import android.widget.ScrollView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of view_missing_city_dialog, where a missing city is described.
 */
class ReportMissingCityBinding(
    @JvmField val root: ScrollView,
    @JvmField val descriptionInput: TextInputEditText,
    @JvmField val descriptionLayout: TextInputLayout,
    @JvmField val emailInput: TextInputEditText,
    @JvmField val emailLayout: TextInputLayout,
)
