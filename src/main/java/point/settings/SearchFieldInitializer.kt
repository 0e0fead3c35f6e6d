package point.settings

import io.belledex.travelboast.PointSettingActivity
import wj.b_2
import wj.d_2
import wj.f_2
import wj.s_2

class SearchFieldInitializer(
    private val fragment: PointSettingFragment,
    private val activity: PointSettingActivity
) : Function1<b_2, Unit> {

    override fun invoke(editText: b_2) {
        val rootView = fragment.binding.root

        // Set up the popup on the page's root view
        val builder = f_2.f_3(rootView)
        d_2.a().b()
        if (builder.b == null) builder.b = s_2(rootView.context)

        val suggestionAdapter = f_2(builder, editText)
        suggestionAdapter.l = maxOf(0, 0)
        fragment.suggestionAdapter = suggestionAdapter
        editText.b(suggestionAdapter)

        // Collapse the app bar on focus
        val originalFocusListener = editText.onFocusChangeListener;
        val focusListener = FocusAppBarListener(originalFocusListener, activity)
        editText.setOnFocusChangeListener(focusListener)

        // Forward taps to the popup
        editText.apply { setOnClickListener(ClickDispatcher(fragment, 0)) }
    }
}
