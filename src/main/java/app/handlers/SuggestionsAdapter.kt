/*
 * A RecyclerView adapter for search suggestions, with an optional footer row. onCreateViewHolder
 * inflates either a suggestion row or the footer report row, chosen by getItemViewType.
 * onBindViewHolder fills suggestion rows with title and subtitle and adds a flag emoji built from
 * a two-letter country code. Tapping a suggestion passes its place to the host's resolver. Tapping
 * the footer opens a missing-city dialog seeded with the current search query.
 */
package app.handlers

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.assets.ReportItemBinding
import app.level.Settings
import app.ui.binding.ChoicePanelBinding
import app.ui.binding.MissingCityDialogBinding
import com.google.android.material.datepicker.g_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.belledex.travelboast.R
import io.belledex.travelboast.SearchSuggestionsFragment
import search.SearchResults
import views.ViewLookup
import java.util.Locale

/**
 * items holds the rows; hasFooter adds one extra row of type 1 after them.
 */
class SuggestionsAdapter(values: List<SearchResults.Item>, val hasFooter: Boolean, val host: SearchSuggestionsFragment) : RecyclerView.Adapter<SuggestionsAdapter.BaseViewHolder>() {

    inner class SuggestionViewHolder(binding: ChoicePanelBinding) : BaseViewHolder(binding.rootLayout), View.OnClickListener {
        /**
         * primaryText is bound to binding.secondaryView and secondaryText to binding.primaryView,
         * and binding writes to them under these names.
         */
        val primaryText = binding.secondaryView as TextView
        val secondaryText = binding.primaryView as TextView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // NO_POSITION arises while the adapter is updating, so such clicks are ignored.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            // Clicks are dropped whenever host.G() returns true.
            if (host.G()) return

            // The item is read from the host's suggestionsAdapter, not from this instance's items.
            val suggestion = host.suggestionsAdapter.items[position]
            val resolver = host.suggestionsResolver
            resolver.resolve(suggestion.place)
        }

        override fun toString(): String {
            return super.toString() + " '" + secondaryText.text + "'"
        }

    }

    inner class ReportViewHolder(binding: ReportItemBinding) : BaseViewHolder(binding.root), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Without a map activity the footer click does nothing.
            val activity = host.mapActivity ?: return
            val mapBinding = activity.binding
            // The query is read once, when the footer is clicked, and passed to the show listener.
            val query: String = mapBinding.searchView.getQuery().toString()
            val dialogView = activity.layoutInflater.inflate(R.layout.view_missing_city_dialog, null, false)
            // Lookups whose result is unused only check that the view exists; requireChild throws
            // if it is missing.
            dialogView.requireChild<TextView>(R.id.contactNoticeTextView)
            dialogView.requireChild<TextView>(R.id.description)
            val descriptionEditText = dialogView.requireChild<TextInputEditText>(R.id.descriptionEditText)
            val descriptionInputLayout = dialogView.requireChild<TextInputLayout>(R.id.descriptionInputLayout)
            dialogView.requireChild<TextView>(R.id.descriptionNotice)
            val emailEditText = dialogView.requireChild<TextInputEditText>(R.id.emailEditText)
            val emailInputLayout = dialogView.requireChild<TextInputLayout>(R.id.emailInputLayout)
            val binding = MissingCityDialogBinding(dialogView as ScrollView, descriptionEditText, descriptionInputLayout, emailEditText, emailInputLayout)

            // The same state object goes to both the dismiss listener and the show listener.
            val dialogState = kotlin.jvm.internal.s_2()
            val builder = AlertDialog.Builder(activity, R.style.MyDialog)
            builder.setTitle(R.string.missing_city_dialog_title)
            builder.setView(dialogView)
            // The dialog cannot be dismissed by back or outside taps; it closes only through its
            // buttons.
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.missing_city_dialog_send, null)
            builder.setNegativeButton(android.R.string.cancel, MapDialogDismissListener())
            builder.setOnDismissListener(SearchTipDismissListener(activity, dialogState))
            val dialog = builder.create()

            // The show listener is attached after create() so it receives the built dialog along
            // with the query, state and binding.
            dialog.setOnShowListener(MissingCityDialogShowListener(dialog, activity, query, dialogState, binding))
            dialog.show()
        }
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var items: List<SearchResults.Item> = values

    /**
     * Throws NullPointerException naming the missing view's resource instead of returning null.
     */
    private fun <T : View> View.requireChild(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewLookup.findChildById(this, id) as T? ?: run {
                throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 1 is the footer; every other type gets a suggestion row.
        if (viewType == 1) {
            val view = g_2.b(parent, R.layout.fragment_search_suggestions_report, parent, false)
            view.requireChild<TextView>(R.id.reportButtonText)
            val binding = ReportItemBinding(view as FrameLayout)
            return ReportViewHolder(binding)
        } else {
            val view = g_2.b(parent, R.layout.fragment_search_suggestions, parent, false)
            val contentView = view.requireChild<TextView>(com.mapbox.maps.R.id.content)
            val debugLayerNameView = view.requireChild<TextView>(R.id.debugLayerName)
            val debugLayoutView = view.requireChild<LinearLayout>(R.id.debugLayout)
            val itemNumberView = view.requireChild<TextView>(R.id.item_number)
            val binding = ChoicePanelBinding((view as ConstraintLayout), contentView, debugLayerNameView, debugLayoutView, itemNumberView)
            return SuggestionViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Only suggestion rows are bound; the footer row has no per-position data.
        when (holder) {
            is SuggestionViewHolder -> {
                val it = items[position]
                val suggestion = it.place
                val secondaryTextStr = it.subtitle
                var primaryTextStr = it.title

                val countryCode = suggestion.countryCode
                // Two-letter country codes become a regional-indicator flag emoji
                val flagPrefix = if (Settings.hiddenPrefixes.contains(countryCode) || countryCode.length != 2) {
                    ""
                } else {
                    val countryCodeUpperCase = countryCode.uppercase(Locale.ROOT)
                    // Maps A–Z onto the regional indicator symbols: "de" becomes "DE", and 'D'
                    // (0x44) gives 0x44 - 0x41 + 0x1F1E6 = 0x1F1E9, while 'E' gives 0x1F1EA.
                    val firstChar = Character.codePointAt(countryCodeUpperCase, 0) - 0x41 + 0x1F1E6
                    val secondChar = Character.codePointAt(countryCodeUpperCase, 1) - 0x41 + 0x1F1E6

                    // Code points are computed first, but a flag is used only when both characters
                    // are letters; otherwise the prefix is empty.
                    if (Character.isLetter(countryCodeUpperCase[0]) && Character.isLetter(countryCodeUpperCase[1])) {
                        String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))
                    } else {
                        ""
                    }
                }
                if (flagPrefix.isEmpty()) {
                    holder.primaryText.text = primaryTextStr
                    holder.secondaryText.text = secondaryTextStr
                } else {
                    // flagFirst puts the flag and a space before the title; otherwise it goes
                    // after the subtitle.
                    if (it.place.flagFirst) {
                        primaryTextStr = "$flagPrefix $primaryTextStr"
                        holder.primaryText.text = primaryTextStr
                        holder.secondaryText.text = secondaryTextStr
                    } else {
                        holder.primaryText.text = primaryTextStr
                        holder.secondaryText.text = "$secondaryTextStr $flagPrefix"
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // With 3 items and a footer, the count is 4.
        return if (hasFooter) {
            items.size + 1
        } else {
            items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (hasFooter) {
            // The footer occupies position items.size, so with 3 items position 3 returns type 1.
            if (position == items.size) {
                return 1
            }
        }
        return 0
    }
}
