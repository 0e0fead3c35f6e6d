/*
 * Packs two roles into one class: each constructor stores a different pair in primary and
 * secondary, and each method casts them back to one constructor's types. The WorkDatabase
 * constructor serves insertPreference and findLongPreference, the PendingIntent constructor serves
 * accept, and a method called on an instance built another way throws ClassCastException.
 */
package app.prefs

import android.app.PendingIntent
import android.database.Cursor
import android.os.RemoteException
import androidx.work.impl.WorkDatabase
import com.google.android.gms.common.api.internal.p_2
import com.google.android.gms.internal.location.zzam
import com.google.android.gms.internal.location.zzaz
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.tasks.TaskCompletionSource
import app.prefs.d_2
import app.prefs.e_2
import java.util.ArrayList
import lc.j1_2
import lc.o_2
import n5.q_2

class PreferenceRepository : p_2 {
    @JvmField
    val primary:Any
    @JvmField
    val secondary:Any
    constructor(other:com.android.billingclient.api.d_2, routeCollection:ArrayList<Any?>):super() {
        this.primary = routeCollection
        this.secondary = other
    }
    constructor (database: WorkDatabase):super() {
        this.primary = database
        // The e_2 is built over the same database kept in primary.
        this.secondary = e_2(database)

    }
    fun insertPreference(preference:d_2){
        val dao = primary as q_2
        dao.b()
        dao.c()
        try {
            (secondary as e_2).i(preference)
            dao.q()
        }finally {
            dao.h()
        }
    }
    fun findLongPreference(key: String?): Long? {
        val dao = primary as q_2
        val acquire =n5.a0_2.j(1, "SELECT long_value FROM Preference where `key`=?")
        // Binds key to the single placeholder; only the first row is read.
        acquire.q(1, key)
        dao.b()
        val query:Cursor=s5.b_2.c(dao, acquire)
        return try {
            val _result: Long?
            if (query.moveToFirst()) {
                // No row and a stored NULL both give null, so callers cannot tell them apart.
                if (query.isNull(0)) {
                    _result = null
                } else {
                    _result = query.getLong(0)
                }
            } else {
                _result = null
            }
            _result
        } finally {
            // The cursor is closed and m is called even when reading throws.
            query.close()
            acquire.m()
        }
    }
    constructor(api: ActivityRecognitionClient,
        pi: PendingIntent,
        listener: o_2
    ):super() {
        primary = pi
        secondary = listener
    }
    @Throws(RemoteException::class)
    override fun accept(obj: Any?, td: Any?) {
        val intent:PendingIntent = primary as PendingIntent
        val listener:o_2 = secondary as o_2
        val client:zzaz = obj as zzaz
        val resultProvider: TaskCompletionSource<*> =td as TaskCompletionSource<*>
        // The TaskCompletionSource is wrapped in j1_2 and passed with the intent and listener to
        // zzv on the client's service.
        val callback= j1_2(resultProvider)
        (client.service as zzam).zzv(intent,listener, callback)
    }
}
