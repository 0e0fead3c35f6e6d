/*
 * Routes several single-method callback interfaces to one object. Each override casts the shared
 * target to the type it needs, so an instance serves only the callbacks its target fits. A
 * callback whose target has the wrong type throws ClassCastException when called.
 */
package app.support

import activityresults.PermissionsResultCallback
import android.Manifest
import android.util.Log
import app.media.MediaStorageState
import callbacks.StyleContextCallback
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.StyleImageMissing
import com.mapbox.maps.StyleImageMissingCallback
import config.ConfigHolder
import dispatch.ActionEvents
import java.lang.ref.WeakReference
import listeners.ListenerRegistry
import registry.StyleContext
import registry.StyleContextRegistry
import rollouts.RolloutsState

/**
 * One class implementing several single-method callbacks; each callback casts [target] to the type it needs.
 */
class MultiCallbackAdapter(@JvmField val target: Any) :
    ArrayFactory,
    StyleImageMissingCallback,
    StyleContextRegistry.Subscriber,
    PermissionsResultCallback,
    ListenerRegistry.PermissionListener {

    // ArrayFactory.get
    override fun get(size: Int): Array<Any?> {
        // Builds an array whose component type is the target class, e.g. String::class.java with
        // size 3 gives a String array of three nulls.
        return (java.lang.reflect.Array.newInstance(target as Class<*>, size) as Array<Any?>)
    }

    // StyleImageMissingCallback.run
    override fun run(missing: StyleImageMissing) {
        Snapshotter.d(target as WeakReference<Snapshotter>, missing)
    }

    // StyleContextRegistry.Subscriber.registerSubscriber
    override fun registerSubscriber(styleContext: StyleContext) {
        // The rollouts state goes to the style context's callback before logging, and the log line
        // is written only when the tag is loggable at DEBUG.
        val resource = target as RolloutsState
        (styleContext.get() as StyleContextCallback).callback(resource)
        val isLoggingEnabled = Log.isLoggable(TAG, Log.DEBUG)
        if (isLoggingEnabled) {
            Log.d(TAG, "Registering RemoteConfig Rollouts subscriber", null)
        }
    }

    // PermissionsResultCallback.onPermissionsResult
    override fun onPermissionsResult(permissions: Any?) {
        val state = target as MediaStorageState
        permissions as Map<*, *>
        // A permission that is absent or null in the map keeps its current flag. A map holding
        // only READ_EXTERNAL_STORAGE to true sets readStorage, leaves writeStorage as it was and
        // then runs update once.
        state.readStorage = permissions[Manifest.permission.READ_EXTERNAL_STORAGE] as Boolean? ?: state.readStorage
        state.writeStorage = permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] as Boolean? ?: state.writeStorage
        state.update()
    }

    // ListenerRegistry.PermissionListener.invoke
    override fun invoke(listener: Any?) {
        val holder = target as ConfigHolder
        // The listener must be an ActionDispatcher, and it receives the holder's settings.
        val dispatcher = listener as ActionEvents.ActionDispatcher
        dispatcher.dispatch(holder.settings)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
    }
}
