/*
 * Runs one of three map-screen actions chosen by the kind code. Kind 0 selects the destination
 * target and resets the delay counter, but only while route selection is off. Kind 1 builds the
 * in-place options menu, anchors it under the menu button, hides the menu badge and shows the
 * menu. Each item is enabled by conversation state, route emptiness or admin group membership. Any
 * other kind stops every route task in route storage while holding its lock.
 */
package app.callbacks

import android.view.View
import io.belledex.travelboast.ConversationState
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteStorage

class MapActionDispatcher(
    private val owner: Any,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                (owner as MapActivity).takeIf { !it.routeSelection.enabled }?.apply {
                    selectTarget(MapActivity.TargetType.TO)
                    delayManager.counter = 0
                }
            }

            1 -> {
                owner as MapActivity

                // Anchor point below the horizontal centre of the menu button
                val button = owner.binding.menuButton
                val xy = IntArray(2)
                button.getLocationOnScreen(xy)
                xy[0] += button.width / 2
                // Example: a 100 px tall button gives (-8.6).toInt() = -8, so y becomes the button
                // top plus 92, slightly above its bottom edge.
                xy[1] += button.height + (-button.height * 0.086).toInt()

                val enabled = owner.state != ConversationState.INPUT_START
                // enabled and noRoute feed the last OptionItem argument. Clear, invert and save
                // need a route with points and a state other than INPUT_START. Load, subscription
                // and settings need only the state.
                val noRoute = owner.mapRenderer().route().points.isEmpty()

                // A null user or null service groups counts as not admin. The flag is also the
                // first argument of the settings item and controls whether the dev fetch item is
                // added.
                val admin = owner.profileManager.user?.serviceGroups?.contains("admin") ?: false
                val items = arrayOf(
                    InPlaceOptionsDialogFragment.OptionItem(
                        true,
                        10,
                        owner.getString(R.string.start_new_route_action_title),
                        null,
                        false,
                    ),
                    InPlaceOptionsDialogFragment.OptionItem(
                        true,
                        2,
                        owner.getString(R.string.clear_route_action_title),
                        null,
                        enabled && !noRoute,
                    ),
                    InPlaceOptionsDialogFragment.OptionItem(
                        true,
                        2,
                        owner.getString(R.string.invert_route_action_title),
                        null,
                        enabled && !noRoute,
                    ),
                    InPlaceOptionsDialogFragment.OptionItem(
                        false,
                        6,
                        owner.getString(R.string.save_route_action_title),
                        null,
                        enabled && !noRoute,
                    ),
                    InPlaceOptionsDialogFragment.OptionItem(
                        true,
                        2,
                        owner.getString(R.string.load_route_action_title),
                        null,
                        enabled,
                    ),
                    InPlaceOptionsDialogFragment.OptionItem(
                        true,
                        2,
                        owner.getString(R.string.subscription_action_title),
                        null,
                        enabled,
                    ),
                    InPlaceOptionsDialogFragment.OptionItem(
                        admin, 2, owner.getString(R.string.settings_action_title), null, enabled
                    )
                ).toMutableList()

                // This stays -1 when the dev fetch item is absent. For admins the list has 8
                // items, so fetchIndex becomes 7, and it is passed to MapOptionClickHandler along
                // with the final item count.
                var fetchIndex = -1
                if (admin) {
                    items += InPlaceOptionsDialogFragment.OptionItem(
                        false,
                        6,
                        "\uD83D\uDCBB " + owner.getString(R.string.dev_fetch_route_action_title),
                        null,
                        true,
                    )
                    fetchIndex = items.lastIndex
                }

                val dialog = InPlaceOptionsDialogFragment.newInstance(
                    owner,
                    items.toTypedArray(),
                    null,
                    xy,
                    null
                )

                dialog.onOptionSelected = MapOptionClickHandler(owner, fetchIndex, items.size)

                owner.binding.menuBadge.visibility = View.GONE
                dialog.show(owner.supportFragmentManager, "In-place options tag")
            }

            else -> {
                (owner as RouteStorage).let { storage ->
                    synchronized(storage.lock) {
                        // routes is copied with toList() before its tasks are stopped. routesByKey
                        // is iterated directly, under the same lock.
                        storage.routes.toList().forEach { it.task.stop() }
                        storage.routesByKey.forEach { (_, it) -> it.task.stop() }
                    }
                }
            }
        }
    }
}
