/*
 * Groups several independent callbacks: Firebase component listing, session-event encoding for
 * transport, array allocation, map style and task callbacks, and Crashlytics report cleanup. Only
 * get depends on type, and no callback shares state with another. The companion adds a five-part
 * string concatenation helper.
 */
package app.misc

import analytics.AnalyticsObserver
import android.util.Log
import app.insets.ListenerGroup
import arrays.ArrayProvider
import com.badlogic.gdx.graphics.g3d.particles.ParallelArray
import com.badlogic.gdx.graphics.g3d.particles.ParticleChannels
import com.badlogic.gdx.math.Matrix4
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.mapbox.common.module.cronet.LazyEngine
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.StyleImageMissing
import com.mapbox.maps.StyleImageMissingCallback
import crash.AccountFragment
import logging.CrashLogger
import sessions.SessionEventData
import sessions.SessionEvents
import transport.EventTransformer
import java.io.File

/**
 * Shared callback object; [type] selects which array kind [get] allocates.
 */
class EventAdapter(@JvmField val type: Int) : RegistrarProcessor, ArrayProvider<Any>, OnFailureListener,
    StyleImageMissingCallback, ListenerGroup.Event<Any?>, Continuation<Any?, Any?>, EventTransformer<Any?, Any?> {

    constructor(source: Any?, type: Int) : this(type)

    override fun getComponents(registrar: ComponentRegistrar): List<Component<*>> = registrar.components

    /**
     * Encodes the event to a string, logs it at debug level and returns the bytes of that string,
     * so the logged text and the transported payload match exactly.
     */
    override fun apply(o: Any?): Any? {
        val event = o as SessionEventData
        val loggedString: String = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
        Log.d("EventGDTLogger", "Session Event: $loggedString")
        // Uses UTF-8 by default
        return loggedString.toByteArray()
    }

    /**
     * Type 1 yields a FloatArray of the given size. Any other type yields an array of null Matrix4
     * slots, which the caller must fill.
     */
    override fun get(size: Int): Any = when (type) {
        1 -> {
            val descriptor: ParallelArray.ChannelDescriptor = ParticleChannels.Life
            FloatArray(size)
        }
        else -> arrayOfNulls<Matrix4>(size)
    }

    override fun invoke(o: Any?) {
        (o as AnalyticsObserver).javaClass
    }

    override fun onFailure(e: Exception) {
        LazyEngine.b(e)
    }

    override fun run(missing: StyleImageMissing) {
        NativeObserver.a(missing)
    }

    override fun then(task: Task<Any?>): Any? {
        val enqueued: Boolean
        // task.result is read only on success, because reading it from a failed task would throw
        // instead of taking the warning branch.
        if (task.isSuccessful) {
            val result = task.result as AccountFragment
            val message = "Crashlytics report successfully enqueued to DataTransport: " + result.getReportId()
            val logger = CrashLogger.DEFAULT
            logger.debug(message)
            val file: File = result.getReportFile()
            // Deletion runs after the enqueue is logged. A failed delete only logs a warning and
            // does not change the true result.
            val deleted = file.delete()
            enqueued = true
            if (deleted) {
                logger.debug("Deleted report file: " + file.path)
            } else {
                logger.warn("Crashlytics could not delete report file: " + file.path, null)
            }
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                task.exception)
            enqueued = false
        }
        // The returned Boolean reports only whether enqueueing succeeded, not whether the report
        // file was removed.
        return enqueued
    }

    companion object {
        /**
         * Joins five parts with no added spacing, so ("(", 3, ", ", 4, ")") gives "(3, 4)".
         */
        @JvmStatic
        fun buildString(prefix: String, first: Int, separator: String, second: Int, suffix: String): String {
            return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString()
        }
    }
}
