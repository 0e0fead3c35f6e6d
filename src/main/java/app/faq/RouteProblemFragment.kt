/*
 * Shows a form for describing a route problem, with a send button enabled only while the
 * description is non-empty; sending is handled by SubmitClickListener with action 0. onCreateView
 * binds the views by hand, checking each required one in turn and throwing, with that view's
 * resource name, if any is missing. onViewCreated relies on that binding already being set.
 */
package app.faq

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.binding.RouteProblemBinding
import androidx.viewbinding.ViewBindings as ViewFinder
import io.belledex.travelboast.R

class RouteProblemFragment : Fragment() {
    var binding: RouteProblemBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_route_problem, container, false)
        // id always holds the view being looked up, so after a failed lookup it names the missing
        // view in the message.
        var id = R.id.routeProblemDescription
        val description = ViewFinder.findChildViewById(view, R.id.routeProblemDescription) as EditText?
        if (description != null) {
            id = R.id.routeProblemDescriptionLayout
            val layout = ViewFinder.findChildViewById(view, R.id.routeProblemDescriptionLayout) as FrameLayout?
            if (layout != null) {
                id = R.id.routeProblemHeader
                // The header must be present but is not kept in the binding.
                if (ViewFinder.findChildViewById(view, R.id.routeProblemHeader) as TextView? != null) {
                    id = R.id.routeProblemSend
                    val button = ViewFinder.findChildViewById(view, R.id.routeProblemSend) as Button?
                    if (button != null) {
                        // The layout's root must be a ScrollView, or this cast throws
                        // ClassCastException.
                        val root = view as ScrollView
                        binding = RouteProblemBinding(root, description, layout, button)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.routeProblemDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // e.g. typing one character enables send; deleting it disables it again.
                binding!!.routeProblemSend.isEnabled = !(s == null || s.isEmpty())
            }

        })
        binding!!.routeProblemSend.setOnClickListener(SubmitClickListener(this, 0))
        // Send starts disabled because the watcher only fires on changes, not for the initial
        // empty text.
        binding!!.routeProblemSend.isEnabled = false
    }
}
