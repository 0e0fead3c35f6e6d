/*
 * A no-argument function object whose action depends on kind, and every branch returns Unit. Kind
 * 0 builds the map screen's in-place options menu and shows it anchored under the menu button.
 * Kinds 1 and 2 do nothing, and any other kind dismisses a RoutePreviewDialog. In kind 0 each
 * option is identified by its index: MapOptionClickHandler receives devOptionIndex and size, so
 * the order in which options are added is the contract between the two.
 */
package app.handlers

import android.view.View
import app.callbacks.MapOptionClickHandler
import app.route.RoutePreviewDialog
import io.belledex.travelboast.EditorStep
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import kotlin.jvm.internal.Ref

class RouteOptionsProvider(val owner: Any, val kind: Int) : () -> Any {

    override fun invoke(): Any =
        when (this.kind) {
            0 -> {
                val activity = this.owner as MapActivity
                val anchor = activity.binding.menuButton
                val position = IntArray(2)
                anchor.getLocationOnScreen(position)
                // The offset is 8.6% of the button height, turned negative. With height 100 it is
                // -8, because toInt truncates -8.6 toward zero.
                val offset = (-anchor.height * 0.086).toInt()
                // Anchor point in screen coordinates: the horizontal centre of the button, just
                // inside its bottom edge. With position (40, 200), width 60 and height 100 this
                // gives (70, 292).
                position[0] = anchor.width / 2 + position[0]
                position[1] = anchor.height + offset + position[1]
                // Every step other than INPUT_START counts as a started route.
                val routeStarted = activity.conversationState != EditorStep.INPUT_START
                val routeEmpty =
                    activity.mapFragment().routeEditorOverlayView.points.isEmpty()
                val user = activity.profileManager.user
                // A null user or null serviceGroups counts as not admin.
                val isAdmin = user?.serviceGroups?.contains("admin") ?: false
                val startNewTitle = activity.getString(R.string.start_new_route_action_title)
                val startNew = InPlaceOptionsDialogFragment.Option(true, 10, startNewTitle, null, false)
                val clearTitle = activity.getString(R.string.clear_route_action_title)
                // The last flag is routeStarted && !routeEmpty for clear, invert and save,
                // routeStarted alone for load, subscription and settings, and always false for
                // start-new.
                val clear = InPlaceOptionsDialogFragment.Option(true, 2, clearTitle, null, routeStarted && !routeEmpty)
                val invertTitle = activity.getString(R.string.invert_route_action_title)
                val invert = InPlaceOptionsDialogFragment.Option(true, 2, invertTitle, null, routeStarted && !routeEmpty)
                val saveTitle = activity.getString(R.string.save_route_action_title)
                val save = InPlaceOptionsDialogFragment.Option(false, 6, saveTitle, null, routeStarted && !routeEmpty)
                val loadTitle = activity.getString(R.string.load_route_action_title)
                val load = InPlaceOptionsDialogFragment.Option(true, 2, loadTitle, null, routeStarted)
                val subscriptionTitle = activity.getString(R.string.subscription_action_title)
                val subscription = InPlaceOptionsDialogFragment.Option(true, 2, subscriptionTitle, null, routeStarted)
                val settingsTitle = activity.getString(R.string.settings_action_title)
                val options = arrayListOf(
                    startNew, clear, invert, save, load, subscription,
                    InPlaceOptionsDialogFragment.Option(isAdmin, 2, settingsTitle, null, routeStarted)
                )
                // The IntRef is shared with the handler. It stays -1 for non-admins, so no option
                // index can match it.
                val devOptionIndex = Ref.IntRef()
                devOptionIndex.element = -1
                if (isAdmin) {
                    val fetchRoute =
                        "\ud83d\udcbb " + activity.getString(R.string.dev_fetch_route_action_title)
                    options.add(InPlaceOptionsDialogFragment.Option(false, 6, fetchRoute, null, true))
                    // Seven base options come first, so the fetch-route option always lands at
                    // index 7.
                    devOptionIndex.element = options.lastIndex
                }
                // size is read before the debug items are added. It is 8 for an admin, putting the
                // six debug items at indices 8 through 13, and 7 otherwise, with no debug items.
                val size = options.size
                // The admin's debug items follow from index size on (MapOptionClickHandler's
                // baseOptionId and after), in the handler's order.
                if (isAdmin) {
                    for (title in DEBUG_ITEMS) {
                        options.add(InPlaceOptionsDialogFragment.Option(false, 2, "\ud83d\udcbb $title", null, true))
                    }
                }
                val fragment = InPlaceOptionsDialogFragment.newInstance(
                    activity,
                    options.toTypedArray(),
                    null,
                    position,
                    null,
                    32
                )
                // The handler is attached before show, so it is in place before any selection can
                // be reported.
                fragment.onOptionSelected = MapOptionClickHandler(activity, devOptionIndex, size)
                // The options overlay is hidden before the menu appears.
                activity.binding.optionsOverlay.visibility = View.GONE
                fragment.show(activity.supportFragmentManager, "In-place options tag")
                Unit
            }

            // Nothing in the project makes kinds 1 and 2: PointSettingActivity has no changeTracker,
            // and kind 2 is Room's own statement lambda (SharedSQLiteStatement.createNewStatement,
            // whose query and database are Room's private members), which Room runs itself.
            1 -> {
                // (this.owner as PointSettingActivity).changeTracker.hasChanges = false
                Unit
            }

            2 -> {
                // Unlike the other branches, this one returns the result of u(query) rather than
                // Unit.
                // val sharedStatement = this.owner as n5.b0_2
                // val query = sharedStatement.b()
                // val database = sharedStatement.a_5
                // database.a()
                // database.b()
                // database.j().Q().u(query)
                Unit
            }

            else -> {
                (this.owner as RoutePreviewDialog).dismiss()
                Unit
            }
        }

    /**
     * Reordering DEBUG_ITEMS changes which action each displayed title triggers, because the
     * handler goes by position.
     */
    companion object {
        /** Titles of the admin's debug items (MapOptionClickHandler, from baseOptionId on). */
        val DEBUG_ITEMS = listOf(
            "Save the route 25 times", "Generate a test trip 25 times", "About", "Debug",
            "Subject segmentation", "Video subject segmentation"
        )
    }
}
