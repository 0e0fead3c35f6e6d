package app.handlers

import android.location.Location
import android.os.RemoteException
import com.google.android.gms.common.api.internal.p_2
import com.google.android.gms.internal.location.zzaz
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics

/** Hands a location to the location client and completes the task; can also hold the Firebase Analytics instance. */
class LocationRequestExecutor private constructor(val value: Any) : p_2 {
    /**
     * Passes the held location to the client, then completes the task with null. This only works
     * for instances built from a Location.
     */
    @Throws(RemoteException::class)
    override fun accept(client: Any?, source: Any?) {
        (client as zzaz).zzJ(value as Location)
        @Suppress("UNCHECKED_CAST")
        (source as TaskCompletionSource<Any?>).setResult(null)
    }

    constructor(location: Location) : this(location as Any)

    constructor() : this(
        run {
            // Lazily creates the shared analytics instance.
            if (ke.a_2.a == null) {
                // The second null check inside the lock stops a thread that waited on it from
                // creating another instance.
                synchronized(ke.a_2.b) {
                    if (ke.a_2.a == null) {
                        val firebaseApp = he.f_2.d()
                        firebaseApp.a()
                        ke.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a)
                    }
                }
            }
            ke.a_2.a!!
        },
    )
}
