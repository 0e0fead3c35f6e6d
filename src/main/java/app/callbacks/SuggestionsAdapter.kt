/*
 * Shows search suggestions as rows plus an optional trailing report row, which getItemViewType
 * marks as type 1 at position items.size. Suggestion rows show a title and subtitle, with a flag
 * emoji placed before the title or after the subtitle when the place's country code allows one.
 * Tapping a suggestion hands its place to the host fragment's resolver unless the host is busy;
 * tapping the report row opens a non-cancelable dialog seeded with the current search query. Both
 * view holders and the dialog check each required child view and throw NullPointerException naming
 * the first one missing.
 */
package app.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ReportBinding
import app.databinding.ReportMissingCityBinding
import app.databinding.StateSwitchBinding
import app.handlers.MapDialogDismissListener
import app.map.FeatureFlags
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.belledex.travelboast.R
import io.belledex.travelboast.SearchSuggestionsFragment
import suggestions.SuggestionItems

class SuggestionsAdapter(
    values: List<SuggestionItems.SuggestionItem>,
    val hasFooter: Boolean,
    val host: SearchSuggestionsFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reassignable; count, view type and binding read the current list each time.
     */
    var items = values

    /**
     * The footer adds one row: three suggestions with a footer give a count of 4, and position 3
     * is the report row.
     */
    override fun getItemCount(): Int = items.size + if (hasFooter) 1 else 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // View type 1 is the footer; every other type builds a suggestion row.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_search_suggestions_report, parent, false)
            // The button text view is only checked for presence; the binding receives just the
            // root frame.
            if (view.findViewById<TextView>(R.id.reportButtonText) == null) {
                throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.reportButtonText)
                )
            }
            val binding = ReportBinding(view as FrameLayout)

            return ReportViewHolder(binding)
        }

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_search_suggestions, parent, false)

        // Each lookup records its id first so a missing view is reported by name.
        var missingId = R.id.content
        val content = view.findViewById<TextView>(R.id.content)
        if (content != null) {
            missingId = R.id.debugLayerName
            val debugLayerName = view.findViewById<TextView>(R.id.debugLayerName)
            if (debugLayerName != null) {
                missingId = R.id.debugLayout
                val debugLayout = view.findViewById<LinearLayout>(R.id.debugLayout)
                if (debugLayout != null) {
                    missingId = R.id.item_number
                    val itemNumber = view.findViewById<TextView>(R.id.item_number)
                    if (itemNumber != null) {
                        val binding = StateSwitchBinding(
                            view as ConstraintLayout,
                            content,
                            debugLayerName,
                            debugLayout,
                            itemNumber
                        )

                        return SuggestionViewHolder(binding)
                    }
                }
            }
        }
        // Reached when any lookup above returns null; missingId then names that view.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun getItemViewType(position: Int): Int {
        // Only the one position just past the last item is the footer, and only when hasFooter is
        // set.
        if (hasFooter && position == items.size) {
            return 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SuggestionViewHolder)?.let {
            // Reached only for suggestion holders, so position is below items.size here.
            val item = items[position]
            val place = item.place
            val subtitle = item.subtitle
            val title = item.title

            // Codes in FeatureFlags.ignoredPrefixes and codes not exactly two characters long get
            // no flag.
            val countryCode = place.countryCode

            // A two-letter country code becomes its regional indicator flag.
            val flag = if (FeatureFlags.ignoredPrefixes.contains(countryCode) ||
                countryCode.length != 2
            ) {
                ""
            } else {
                // Maps A to Z onto the regional indicator symbols starting at U+1F1E6: for "fr", F
                // is 0x46, so 0x46 - 0x41 + 0x1F1E6 = 0x1F1EB, and R gives 0x1F1F7.
                val first = countryCode.uppercase().codePointAt(0) - 0x41 + 0x1F1E6
                val second = countryCode.uppercase().codePointAt(1) - 0x41 + 0x1F1E6

                // Both code points are computed first, but they are used only if both characters
                // are letters; otherwise the flag is empty.
                if (!countryCode.uppercase()[0].isLetter() || !countryCode.uppercase()[1].isLetter()) {
                    ""
                } else {
                    String(Character.toChars(first)) + String(Character.toChars(second))
                }
            }

            // Without a flag both lines show plain text and binding ends here.
            if (flag == "") {
                it.nameText.text = title
                it.detailText.text = subtitle
                return
            }

            // flagFirst puts the flag, followed by a space, before the title; otherwise it is
            // appended after a space to the subtitle.
            if (place.flagFirst) {
                it.nameText.text = "$flag $title"
                it.detailText.text = subtitle
            } else {
                it.nameText.text = title
                it.detailText.text = subtitle + " " + flag
            }
        }
    }

    /**
     * The whole row root is the click target, with the holder as its listener.
     */
    inner class SuggestionViewHolder(binding: StateSwitchBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {
        val nameText: TextView = binding.tertiaryView as TextView
        val detailText: TextView = binding.primaryView as TextView

        init {
            binding.root.setOnClickListener(this)
        }

        override fun toString(): String {
            // Appends the detail line text to the default holder description.
            return super.toString() + " '" + detailText.text + "'"
        }

        override fun onClick(view: View) {
            // NO_POSITION means the holder has no current adapter position, so the tap is ignored.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            // Taps are dropped while the host reports itself busy.
            if (host.isBusy()) return

            // The place is read from the host's adapter list at tap time rather than captured at
            // bind time.
            val place = host.suggestionsAdapter.items[position].place
            host.suggestionsResolver.resolve(place)
        }
    }

    inner class ReportViewHolder(binding: ReportBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Does nothing when the fragment has no map activity.
            val activity = host.mapActivity ?: return
            val b = activity.binding
            // The search box's current text is captured now and handed to the show listener.
            val query = b.searchView.query.toString()

            val dialogView = activity.layoutInflater
                .inflate(R.layout.view_missing_city_dialog, null, false)

            // Each lookup records its id first so a missing view is reported by name.
            var missingId = R.id.contactNoticeTextView
            if (dialogView.findViewById<TextView>(R.id.contactNoticeTextView) != null) {
                missingId = R.id.description
                if (dialogView.findViewById<TextView>(R.id.description) != null) {
                    missingId = R.id.descriptionEditText
                    val descriptionEditText =
                        dialogView.findViewById<TextInputEditText>(R.id.descriptionEditText)
                    if (descriptionEditText != null) {
                        missingId = R.id.descriptionInputLayout
                        val descriptionInputLayout =
                            dialogView.findViewById<TextInputLayout>(R.id.descriptionInputLayout)
                        if (descriptionInputLayout != null) {
                            missingId = R.id.descriptionNotice
                            if (dialogView.findViewById<TextView>(R.id.descriptionNotice) != null) {
                                missingId = R.id.emailEditText
                                val emailEditText =
                                    dialogView.findViewById<TextInputEditText>(R.id.emailEditText)
                                if (emailEditText != null) {
                                    missingId = R.id.emailInputLayout
                                    val emailInputLayout =
                                        dialogView.findViewById<TextInputLayout>(R.id.emailInputLayout)
                                    if (emailInputLayout != null) {
                                        val dialogBinding = ReportMissingCityBinding(
                                            dialogView as ScrollView,
                                            descriptionEditText,
                                            descriptionInputLayout,
                                            emailEditText,
                                            emailInputLayout
                                        )
                                        // The same BooleanRef instance is passed to both the
                                        // dismiss and show listeners, so both hold one mutable
                                        // flag.
                                        var showMapListener = kotlin.jvm.internal.Ref.BooleanRef()

                                        // setCancelable(false) means back presses and outside taps
                                        // do not close it; the send button gets no click listener
                                        // here.
                                        val dialog = AlertDialog.Builder(activity, R.style.MyDialog)
                                            .setTitle(R.string.missing_city_dialog_title)
                                            .setView(dialogBinding.root)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.missing_city_dialog_send, null)
                                            .setNegativeButton(
                                                android.R.string.cancel,
                                                MapDialogDismissListener()
                                            )
                                            .setOnDismissListener(
                                                SearchTipDismissListener(
                                                    activity,
                                                    showMapListener
                                                )
                                            )
                                            .create()

                                        // The show listener is attached after create() because it
                                        // is given the built dialog instance itself.
                                        dialog.setOnShowListener(
                                            InputDialogShowListener(
                                                dialog,
                                                dialogBinding,
                                                activity,
                                                query,
                                                showMapListener
                                            )
                                        )

                                        dialog.show()
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any dialog lookup returns null; missingId names that view.
            throw NullPointerException(
                "Missing required view with ID: " + dialogView.resources.getResourceName(missingId)
            )
        }
    }

    /**
     * Open base that both row holders extend; it adds nothing to RecyclerView.ViewHolder.
     */
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
