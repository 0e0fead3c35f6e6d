/*
 * Builds objects and callback results for several interfaces from one class, and the `kind` passed
 * at construction picks the branch where it matters. In `createComponent`, kind 7 joins the
 * container's set of `RegistryEntry` items with the process-wide `GlobalRegistry` into a
 * `RegistryAggregator`, and every other kind is handed to `FirebaseSessionsRegistrar.c`. The other
 * overrides forward to static helpers, allocate typed null arrays, or pad a view from the insets.
 * The companion helpers build strings and register named entries.
 */
package app.adapters

import android.view.View
import app.analytics.PlaybackListener
import app.arrays.ArrayFactory
import app.entries.NamedEntry
import app.handlers.EntryHandler
import app.hooks.HookRegistry
import app.insets.ListenerGroup
import app.misc.ComponentCreator
import app.misc.ComponentLookup
import app.misc.QualifiedKey
import app.registry.GlobalRegistry
import app.registry.RegistryAggregator
import app.registry.RegistryEntry
import app.windowinsets.InsetsListener
import app.windowinsets.WindowInsetsCompat
import com.badlogic.gdx.graphics.g3d.particles.ResourceData
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.RenderFrameStarted
import com.mapbox.maps.RenderFrameStartedCallback
import io.belledex.travelboast.user.RouteMediaViewerActivity

class ComponentAdapter(val kind: Int) : ComponentCreator, ListenerGroup.Action, ArrayFactory, RenderFrameStartedCallback,
    ObjectConstructor<Any?>, InsetsListener {

    /**
     * The event time and payload are dropped, and only `kind` is kept.
     */
    constructor(eventTime: PlaybackListener.EventInfo?, payload: Any?, kind: Int) : this(kind)

    override fun createComponent(container: ComponentLookup): Any? {
        // Only 7 is matched, so 0, negative values and any other number all go to the else branch.
        return when (kind) {
            7 -> {
                val set = container.getSet(QualifiedKey.of(RegistryEntry::class.java))
                // Lazily creates the shared registry instance.
                val registry = GlobalRegistry.instance ?: synchronized(GlobalRegistry::class.java) {
                    // Reading `instance` again inside the lock means two threads that both saw
                    // null still end up with one registry: the second finds the one the first
                    // assigned.
                    GlobalRegistry.instance ?: GlobalRegistry().also { GlobalRegistry.instance = it }
                }
                RegistryAggregator(set, registry)
            }
            else -> FirebaseSessionsRegistrar.c(container)
        }
    }

    override fun construct(): Any {
        return ConstructorConstructor.h()
    }

    override fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val i = RouteMediaViewerActivity.DEFAULT_INDEX
        val b = insets.impl.getInsets(128)
        // The bottom keeps the view's current padding, so only left, top and right follow insets
        // type 128. The insets are returned as received.
        view.setPadding(b.left, b.top, b.right, view.paddingBottom)
        return insets
    }

    companion object {
        @JvmStatic
        fun buildKey(i: Int, i1: Int, s: String, s1: String): String {
            // The parts are appended as s, i, s1, i1, so buildKey(3, 4, "a", "b") gives "a3b4".
            return StringBuilder(s).append(i).append(s1).append(i1).toString()
        }

        @JvmStatic
        fun concat(s: String, s1: String): String {
            return s + s1
        }

        @JvmStatic
        fun register(e: HookRegistry, s: String, a: EntryHandler) {
            // The name and handler are wrapped in a `NamedEntry` before they are added.
            e.add(NamedEntry(s, a))
        }
    }

    override fun get(i: Int): Array<out Any?> {
        // Gives an array of `i` nulls typed as `ResourceData.SaveData`; a negative `i` throws.
        return arrayOfNulls<ResourceData.SaveData>(i)
    }

    override fun invoke(o: Any?) {
        // Nothing is done beyond the cast, which throws when `o` is null or is not a
        // `PlaybackListener`.
        o as PlaybackListener
    }

    override fun run(e: RenderFrameStarted) {
        NativeObserver.h(e)
    }
}
