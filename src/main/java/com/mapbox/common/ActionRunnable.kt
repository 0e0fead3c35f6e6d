/*
 * Runs one of four unrelated jobs when run, chosen by the integer kind. These are relaying a
 * lifecycle entry and state, laying out arrow points for a two-point route in the route editor
 * overlay, starting a tutorial DELETE action on a waypoint, and merging a loaded chat history page
 * into a chat store and its list. Target and argument are cast without checks to the types the
 * chosen branch expects, so a mismatched pair throws ClassCastException when run. Kind 3 is what
 * DispatchRunnable posts after fetching a history page, so runD finishes that load.
 */
package com.mapbox.common

import app.elveria.chat.ElveRiaChatStore
import app.elveria.chat.ChatExchange
import app.elveria.chat.ChatItem
import aichat.toChatItems
import elveria.ElveRiaFragment
import android.os.SystemClock
import com.google.android.gms.internal.play_billing.a_2
import com.mapbox.geojson.Point
import com.mapbox.maps.ScreenCoordinate
import app.callbacks.MapAction
import app.callbacks.OverlayPositioner
import app.callbacks.TutorialCenteredPositioner
import geometry.MercatorCoordinate
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorMapFragment
import io.belledex.travelboast.RouteEditorOverlayView
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import io.belledex.travelboast.elveria.history.ElveRiaHistoryPage
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import routemodel.RouteModel
import app.route.RoutePoint
import app.hinge.Runner
import util.IconPair

/**
 * Any kind other than 0, 1 or 2 falls through to runD, so every other value runs the chat history
 * merge.
 */
class ActionRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> runA()
            1 -> runB()
            2 -> runC()
            else -> runD()
        }
    }

    /**
     * Passes the entry and state to LifecycleMonitorAndroid.b unchanged.
     */
    private fun runA() {
        val entry = target as Map.Entry<*, *>
        val state = argument as LifecycleState
        LifecycleMonitorAndroid.b(entry, state)
    }

    /**
     * Rebuilds the overlay's arrow point list from the two route points projected to screen
     * pixels, and starts or stops the overlay's delayed redraw.
     */
    private fun runB() {
        val editorMapFragment = target as RouteEditorMapFragment
        val overlayPositioner = argument as OverlayPositioner

        val overlayView = editorMapFragment.routeEditorOverlayView
        val handler = overlayView.redrawHandler
        val redrawRunnable = overlayView.arrowRedrawRunnable
        val directionArrows = overlayView.points
        val routePoints = overlayView.routePoints
        // Arrows are built only for exactly two route points. For any other count the pending
        // redraw is cancelled, the overlay is disabled and its positioner cleared, and the point
        // list is left untouched.
        if (routePoints.size != 2) {
            handler.removeCallbacks(redrawRunnable)
            overlayView.mode = RouteEditorOverlayView.Mode.DISABLED
            overlayView.overlayPositioner = null
        } else {
            overlayView.overlayPositioner = overlayPositioner
            // Removing before posting leaves at most one pending redraw, which fires 33 ms later.
            handler.removeCallbacks(redrawRunnable)
            handler.postDelayed(redrawRunnable, 33L)
            overlayView.lastTime = SystemClock.uptimeMillis()
            // Cleared before any projection, so after this branch the list holds either no points
            // or exactly five.
            directionArrows.clear()

            val op0 = routePoints[0] as RoutePoint
            val loc0 = op0.point
            val op1 = a_2.d(routePoints, 1) as RoutePoint
            val loc1 = op1.point
            val pt0 = Point.fromLngLat(loc0.longitude(), loc0.latitude())
            var pixel0: ScreenCoordinate? = null
            val camera = overlayView.cameraManager
            // Projection needs both the map and the camera manager. If either is missing, or a
            // pixel comes back null, nothing is added and the list stays empty.
            if (overlayView.mapboxMap != null) {
                if (camera != null) {
                    pixel0 = camera.pixelForCoordinate(pt0)
                }
            }

            if (pixel0 != null) {
                val pt1 = Point.fromLngLat(loc1.longitude(), loc1.latitude())
                var pixel1: ScreenCoordinate? = null
                val camera1 = overlayView.cameraManager
                if (overlayView.mapboxMap != null) {
                    if (camera1 != null) {
                        pixel1 = camera1.pixelForCoordinate(pt1)
                    }
                }
                if (pixel1 != null) {
                    // These coordinates hold screen pixel x and y, not projected map positions.
                    val merc0 = MercatorCoordinate(pixel0.x, pixel0.y)
                    val merc1 = MercatorCoordinate(pixel1.x, pixel1.y)

                    directionArrows.add(merc0)
                    directionArrows.add(merc1)

                    // Angle of the segment, normalized to [0, 2*PI).
                    var angle = atan2(merc1.x - merc0.x, merc1.y - merc0.y)
                    // atan2 takes dx first: dx 0 with positive dy gives 0, dx 1 with dy 0 gives
                    // PI/2, and dx -1 with dy 0 gives -PI/2, which becomes 3PI/2.
                    if (angle < 0) {
                        angle += 2 * PI
                    }
                    val distance = merc0.distanceTo(merc1)
                    // For example, a distance of 30 gives a spacing of 10. Then right lands 10
                    // units from mid and left lands 5 units from it on the opposite side.
                    val spacing = distance / 3
                    val mid = merc0.lerp(merc1, 0.5)

                    // Offsets along the segment are rotated by the negated angle around the midpoint.
                    val offset = -spacing / 2
                    // The angle and its sine and cosine are each rounded through Float, so the
                    // offsets carry float precision only.
                    val negAngle = (-angle.toFloat()).toDouble()
                    val sinNeg = sin(negAngle).toFloat().toDouble()
                    val cosNeg = cos(negAngle).toFloat().toDouble()

                    // The 0.0 terms are a zero second component in a 2D rotation, so left is mid
                    // plus offset times (cos, sin) of negAngle. With angle 0 and spacing 10 that
                    // is mid shifted by -5 in x.
                    val left = MercatorCoordinate(
                        mid.x + (offset * cosNeg - 0.0 * sinNeg),
                        mid.y + (cosNeg * 0.0 + offset * sinNeg)
                    )

                    // Same rotation recomputed, with a positive length of spacing, so right and
                    // left lie on opposite sides of mid on one line.
                    val sinPos = sin(negAngle).toFloat().toDouble()
                    val cosPos = cos(negAngle).toFloat().toDouble()
                    val right = MercatorCoordinate(
                        mid.x + (spacing * cosPos - 0.0 * sinPos),
                        mid.y + (cosPos * 0.0 + spacing * sinPos)
                    )

                    // Final list order is start, end, mid, right, left.
                    directionArrows.add(mid)
                    directionArrows.add(right)
                    directionArrows.add(left)
                }
            }
        }
    }

    /**
     * Reads segment index 1 of the route, which must exist and be a Waypoint, or this throws. It
     * then asks the second activity to apply DELETE, placed by a TutorialCenteredPositioner built
     * from the first activity and the waypoint's coordinate.
     */
    private fun runC() {
        val activity = target as MapActivity
        val editorActivity = argument as MapActivity
        val routePoint = activity.routeEditor().route().segments[1] as RouteModel.Waypoint
        val coord = activity.toCoordinate(routePoint)
        val positioner = TutorialCenteredPositioner(activity, coord, editorActivity)
        editorActivity.applyAction(MapAction.DELETE, true, positioner)
    }

    /**
     * Merges one history page into the store, placing it before everything already loaded, then
     * updates the chat fragment if one is attached.
     */
    private fun runD() {
        val store = target as ElveRiaChatStore
        val page = argument as ElveRiaHistoryPage?
        store.loading = false
        // A null page, which DispatchRunnable passes after a failed load, only clears the loading
        // flag; counts, items and UI stay as they were.
        if (page == null) {
        } else {
            // Entries whose ids are already recorded are dropped, so an overlapping page adds no
            // duplicates. The page is reversed first, and the kept entries stay in that reversed
            // order.
            val knownIds = store.recordedIds()
            val entries = page.entries.asReversed()

            val newEntries = ArrayList<ElveRiaHistoryEntry>()
            for (entry in entries) {
                if (!knownIds.contains(entry.id)) {
                    newEntries.add(entry)
                }
            }

            // Only the first WELCOME entry is considered, and its reply is used only if it is
            // non-empty.
            var welcomeEntry: ElveRiaHistoryEntry? = null
            for (p0 in newEntries) {
                if (p0.status == ElveRiaHistoryEntry.Status.WELCOME) {
                    welcomeEntry = p0
                    break
                }
            }
            var welcomeReply: String? = welcomeEntry?.reply
            if (welcomeReply != null && welcomeReply!!.length > 0) {
            } else {
                welcomeReply = null
            }

            // WELCOME entries never become exchanges; each other new entry becomes a Recorded
            // exchange.
            val exchanges = ArrayList<ElveRiaHistoryEntry>()
            for (p1 in newEntries) {
                if (p1.status != ElveRiaHistoryEntry.Status.WELCOME) {
                    exchanges.add(p1)
                }
            }

            val mapped = exchanges.size
            val chatExchanges = ArrayList<ChatExchange>(mapped)
            for (it in exchanges) {
                val rec: ChatExchange = ChatExchange.Recorded(it)
                chatExchanges.add(rec)
            }
            // Inserting at index 0 places this page ahead of items from earlier loads.
            store.items.addAll(0, chatExchanges)
            store.canLoadMore = page.hasMore

            val flat = ArrayList<ChatItem>()
            for (e in chatExchanges) {
                val items = toChatItems(e)
                flat.addAll(items)
            }
            // flatDry is a mutable copy so the welcome item can be put at its front.
            val flatDry = flat.toMutableList()

            // The welcome item is added at most once per store, because hasHeader stays true after
            // the first page with a non-empty welcome reply.
            if (store.hasHeader == false) {
                if (welcomeReply != null) {
                    store.hasHeader = true
                    val welcome: ChatItem = ChatItem.Welcome(welcomeReply)
                    flatDry.add(0, welcome)
                }
            }

            store.flatItems.addAll(0, flatDry)
            val p2 = store.pageCount
            val firstLoad: Boolean
            // pageCount is read before it is incremented, so firstLoad is true only when no page
            // had been counted before this one.
            if (p2 == 0) {
                firstLoad = true
            } else {
                firstLoad = false
            }
            val p3 = store.pageCount
            store.pageCount = p3 + 1
            val chatHost = store.chatHost
            // With no chat host attached, only the store is updated.
            if (chatHost != null) {
                val page1 = flatDry.size
                val chatFragment = chatHost.fragment as ElveRiaFragment
                // On first load the list jumps to the latest item. Otherwise the saved index is
                // shifted by the number of inserted items, for example index 2 with 5 new items
                // becomes 7, with the same pixel offset.
                if (page1 > 0) {
                    if (firstLoad) {
                        val fAdapter = chatFragment.adapter
                        fAdapter.a.d(0, page1)
                        chatFragment.scrollToLatest(false)
                    } else {
                        // Keep the visible item in place while older messages are inserted above it.
                        val scrollState: IconPair? = chatFragment.getScrollState()
                        val fAdapter2 = chatFragment.adapter
                        fAdapter2.a.d(0, page1)
                        if (scrollState != null) {
                            val index = (scrollState.first as Number).toInt()
                            val offset = (scrollState.second as Number).toInt()
                            chatFragment.layoutManager.j1(index + page1, offset)
                        }
                    }
                }
                // This runs even when the page added no visible items.
                chatFragment.updateInputState(null)
                val promptView = chatFragment.binding!!.promptView
                // Posted to the prompt view's queue, so it runs later rather than inside this
                // call.
                promptView.post(
                    Runner(
                        chatFragment,
                        3
                    )
                )
            }
        }
    }
}
