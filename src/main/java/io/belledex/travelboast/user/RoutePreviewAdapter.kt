/*
 * Drives a fixed three-page route preview in a RecyclerView: a delete confirmation at position 0,
 * a route info page at position 1 and a load confirmation at position 2. The view type equals the
 * position, so onCreateViewHolder picks the alert or info layout from it, and onBindViewHolder
 * fills that layout from the adapter's public title/info/visibility fields and wires its buttons
 * to the nullable listener lambdas. Each bind marks its position in boundFlags. When a view is
 * attached and all three flags are set, onAllBound is called, and only once because
 * allBoundNotified guards it.
 */
package io.belledex.travelboast.user

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import binding.AlertBinding
import app.ui.binding.ButtonBarBinding

import app.handlers.RouteOptionsProvider

import io.belledex.travelboast.R

import app.route.ClickInvoker

/**
 * Adapter for the route preview items.
 *
 * Shows a delete alert at position 0, an info view (title/date/actions) at
 * position 1, and a load alert at position 2.
 */
class RoutePreviewAdapter(val context: Context) : RecyclerView.Adapter<RoutePreviewAdapter.PreviewViewHolder>() {

    // ── View type constants ───────────────────────────────────────────────────

    /** ViewType for a destructive/neutral alert dialog (delete or load confirmation). */
    private object AlertViewType {
        /**
         * The values match the adapter positions because getItemViewType returns the position
         * unchanged; position 1 is the info page.
         */
        const val DELETE = 0
        const val LOAD = 2
    }

    // ── Listeners ─────────────────────────────────────────────────────────────

    /** The alerts' cancel: back to the info page. */
    var cancelListener: (() -> Unit)? = null
    /** The info page's load button. */
    var loadListener: (() -> Unit)? = null
    /** The menu's delete item: to the delete alert. */
    var deleteListener: (() -> Unit)? = null
    /** The load alert's action. */
    var moreActionsListener: (() -> Unit)? = null

    // ── Dependencies ──────────────────────────────────────────────────────────

    /** The delete alert's action. */
    var routeFormatter: (() -> Unit)? = null
    var itemClickListener: RouteOptionsProvider? = null

    /**
     * Set the first time onAllBound fires and never cleared in this class, so the callback runs at
     * most once unless a caller resets it.
     */
    var allBoundNotified = false

    var onAllBound: (() -> Unit)? = null

    // ── Data state ────────────────────────────────────────────────────────────

    /** Route title shown in the info view. */
    var title = ""

    /** Route info shown in the info view. Hidden when empty. */
    var info = ""

    var loadEnabled = true

    /** Whether the more-actions button is shown in the info view. */
    var actionsVisible = true

    var detailsVisible = true

    /**
     * One flag per position (0..2, matching getItemCount). A flag is set after that position's
     * first bind and is never cleared here.
     */
    val boundFlags = BooleanArray(3)

    // ── PreviewViewHolder ─────────────────────────────────────────────────────

    open inner class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // ── AlertViewHolder ───────────────────────────────────────────────────────

    inner class AlertViewHolder(val binding: AlertBinding) : PreviewViewHolder(binding.root)

    // ── InfoViewHolder ────────────────────────────────────────────────────────

    inner class InfoViewHolder(val binding: ButtonBarBinding) : PreviewViewHolder(binding.root)

    // ── ViewType ──────────────────────────────────────────────────────────────

    override fun getItemViewType(position: Int): Int {
        // Passing the position through means each of the three items gets its own view type, e.g.
        // position 1 → type 1 → info layout.
        return position
    }

    // ── onCreateViewHolder ────────────────────────────────────────────────────

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        // missingId is updated to the next ID before each lookup, so when a lookup fails it names
        // the view that was not found in the thrown message.
        var missingId = R.id.cancelButton
        // Any type other than 0 or 2 (in practice 1) inflates the info layout; the two alert types
        // share the alert layout below.
        if (viewType != AlertViewType.DELETE && viewType != AlertViewType.LOAD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_route_preview_info, parent, false)
            val cancelButton = ViewBindings.findChildViewById<Button>(view, R.id.cancelButton)
            if (cancelButton != null) {
                missingId = R.id.loadButton
                val loadButton = ViewBindings.findChildViewById<Button>(view, R.id.loadButton)
                if (loadButton != null) {
                    missingId = R.id.moreActionsButton
                    val moreActionsButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.moreActionsButton)
                    if (moreActionsButton != null) {
                        missingId = R.id.routeDate
                        val routeDate = ViewBindings.findChildViewById<TextView>(view, R.id.routeDate)
                        if (routeDate != null) {
                            missingId = R.id.routeTitle
                            val routeTitle = ViewBindings.findChildViewById<TextView>(view, R.id.routeTitle)
                            if (routeTitle != null) {
                                // Built only once all five child views have been found; the root
                                // is cast to ConstraintLayout, so a different root type would
                                // throw ClassCastException.
                                val binding = ButtonBarBinding(
                                    view as ConstraintLayout, cancelButton, loadButton,
                                    moreActionsButton, routeDate, routeTitle
                                )
                                return InfoViewHolder(binding)
                            }
                        }
                    }
                }
            }
            // Reached only when one of the nested lookups returned null.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }

        // Alert layout shared by the delete and load confirmations
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_route_preview_alert, parent, false)
        // Restarts the tracking for the alert layout's first lookup.
        missingId = R.id.actionButton
        val actionButton = ViewBindings.findChildViewById<Button>(view, R.id.actionButton)
        if (actionButton != null) {
            missingId = R.id.alertMessage
            val alertMessage = ViewBindings.findChildViewById<TextView>(view, R.id.alertMessage)
            if (alertMessage != null) {
                missingId = R.id.alertTitle
                val alertTitle = ViewBindings.findChildViewById<TextView>(view, R.id.alertTitle)
                if (alertTitle != null) {
                    missingId = R.id.cancelButton
                    val cancelButton = ViewBindings.findChildViewById<Button>(view, R.id.cancelButton)
                    if (cancelButton != null) {
                        // As with the info page, all four child views must exist before the
                        // binding is built.
                        val binding = AlertBinding(view as ConstraintLayout, actionButton, alertMessage, alertTitle, cancelButton)
                        return AlertViewHolder(binding)
                    }
                }
            }
        }
        // Thrown when any alert child is missing, naming the last ID recorded in missingId.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    // ── onBindViewHolder ──────────────────────────────────────────────────────

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        when (holder) {
            is AlertViewHolder -> {
                val b = holder.binding
                // Maps the position to the dialog's resources. The else branch is only there so
                // the when covers every Int; it falls back to LOAD.
                val type = when (position) {
                    AlertViewType.DELETE -> RouteListFragment.DialogType.DELETE
                    AlertViewType.LOAD -> RouteListFragment.DialogType.LOAD
                    else -> RouteListFragment.DialogType.LOAD
                }

                val ctx = context
                b.alertTitle.setText(type.titleRes)
                b.alertMessage.setText(type.messageRes)
                b.actionButton.setText(type.positiveButtonTextRes)
                // The action text turns red only when the dialog type uses the destructive style;
                // otherwise it uses the normal button colour.
                val color = if (type.dialogStyleRes == R.style.MyDialog_Destructive) R.color.red else R.color.button_text_color
                b.actionButton.setTextColor(ContextCompat.getColor(ctx, color))

                // Both alerts share the cancel callback. It is read when the button is tapped, so
                // it may be assigned after binding.
                b.cancelButton.setOnClickListener { cancelListener?.invoke() }

                // Only positions 0 and 2 get an action handler, with delete and load routed to
                // different callbacks.
                when (position) {
                    AlertViewType.DELETE -> b.actionButton.setOnClickListener { routeFormatter?.invoke() }
                    AlertViewType.LOAD -> b.actionButton.setOnClickListener { moreActionsListener?.invoke() }
                }
            }

            is InfoViewHolder -> {
                val b = holder.binding
                (b.extraSlot as TextView).setText(title)
                (b.centerSlot as TextView).setText(info)
                // An empty info string removes the view from the layout (GONE), so it takes up no
                // space.
                b.centerSlot.visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
                (b.rightSlot as Button).setOnClickListener { loadListener?.invoke() }
                (b.leftSlot as Button).setOnClickListener(ClickInvoker(this))
                // Hides the menu button entirely when actionsVisible is false; the click listener
                // is still attached.
                b.button.visibility = if (actionsVisible) View.VISIBLE else View.GONE
                // The menu (RoutePreviewClickListener): delete asks on page 0; upload stays hidden
                // (its RoutePreviewMenuListener and the dialog's infoState are absent).
                b.button.setOnClickListener {
                    // A new popup is built on every tap, anchored to the button, so the menu state
                    // never carries over between taps.
                    val popup = PopupMenu(context, b.button)
                    popup.menuInflater.inflate(R.menu.menu_route_preview_actions, popup.menu)
                    // The upload item is hidden each time, so only the remaining menu items can be
                    // chosen.
                    popup.menu.findItem(R.id.action_upload_route).isVisible = false
                    popup.setOnMenuItemClickListener { item ->
                        if (item.itemId == R.id.action_delete_route) deleteListener?.invoke()
                        // Returns true (handled) only for the delete item; any other item returns
                        // false.
                        item.itemId == R.id.action_delete_route
                    }
                    popup.show()
                }
            }
        }

        // Marks this position after every bind. Repeat binds leave the flag true.
        boundFlags[position] = true
    }

    /** Invokes [onAllBound] once, after every position has been bound. */
    override fun onViewAttachedToWindow(holder: PreviewViewHolder) {
        // Returns early if any position has not been bound yet, so attaching positions 0 and 1
        // alone does nothing.
        for (bound in boundFlags) {
            if (!bound) {
                return
            }
        }
        // Attach events keep arriving as views scroll back in, so this flag stops the callback
        // from firing on each later attach.
        if (!allBoundNotified) {
            allBoundNotified = true
            onAllBound?.invoke()
        }
    }

    // ── Item count ────────────────────────────────────────────────────────────

    override fun getItemCount(): Int = 3
}
