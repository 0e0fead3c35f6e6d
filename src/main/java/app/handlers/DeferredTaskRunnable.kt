/*
 * Runs one of six actions, chosen by kind, on an object cast to the type that branch needs, so the
 * caller must pair kind and that correctly. Kinds 0 to 4 are short UI or callback steps. Any other
 * kind refreshes an installation entry: it reads the stored entry under a shared lock, computes a
 * new entry outside that lock, and writes it back under the same lock. It then notifies listeners
 * and reports the outcome through h or g.
 */
package app.handlers

import android.text.TextUtils
import androidx.media3.ui.PlayerView
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.io.IOException

/**
 * One-shot Runnables: UI updates for the video preview, player and media
 * editor screens, callback forwards, and the Firebase Installations
 * registration check that persists the updated entry and notifies listeners.
 */
class DeferredTaskRunnable(private val that: Any, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val activity = that as VideoPreviewActivity
                activity.setControlsHidden(true)
            }
            1 -> (that as PlayerView).invalidate()
            2 -> {
                val holder: x2.n0_2.b_2 = that as e3.`q1_2$a`
                holder.`this$0`.d.h(holder.a)
            }
            3 -> {
                val activity = that as MediaEditActivity
                // Fades the hint overlay to alpha 0 and queues MediaEditAction of kind 2 to run
                // when the fade ends.
                activity.binding.hintOverlay.animate().alpha(0.0f).withEndAction(MediaEditAction(activity, 2))
            }
            4 -> (that as jj.m_2).b(Unit)
            else -> {
                val installations = that as rf.c_2
                val lock = rf.c_2.m
                // The read holds the class-wide lock m, and also the processLock whenever one is
                // returned; the finally block releases processLock even if the read throws.
                val entry: tf.a_2 = synchronized(lock) {
                    val app = installations.a_5
                    app.a()
                    val processLock = ml.j_2.a(app.a)
                    try {
                        installations.c.c()
                    } finally {
                        processLock?.b()
                    }
                }
                val updated: tf.a_2
                try {
                    // Entries in the REGISTER_ERROR or UNREGISTERED state go to f. Any other state
                    // goes to c only if d accepts the entry; otherwise the run ends and nothing is
                    // written or reported.
                    updated = if (entry.f() != tf.c_2.a_2.REGISTER_ERROR && entry.f() != tf.c_2.a_2.UNREGISTERED) {
                        if (!installations.d.a(entry)) {
                            return
                        }
                        installations.c(entry)
                    } else {
                        installations.f(entry)
                    }
                } catch (e: rf.e_2) {
                    // A thrown rf.e_2 is passed to g, and the entry is not persisted.
                    installations.g(e)
                    return
                }
                synchronized(lock) {
                    val app = installations.a_5
                    app.a()
                    val processLock = ml.j_2.a(app.a)
                    try {
                        // The entry is stored under the same lock pair as the read at the top;
                        // neither lock is held while c or f computes the new entry.
                        installations.c.b(updated)
                    } finally {
                        processLock?.b()
                    }
                }
                synchronized(installations) {
                    // Listeners in k fire only when entry.b and updated.b differ; if b is
                    // unchanged, no listener is called.
                    if (installations.k.size != 0 && !TextUtils.equals(entry.b, updated.b)) {
                        for (listener in installations.k as HashSet<sf.a_2>) {
                            listener.a()
                        }
                    }
                }
                // Only a REGISTERED entry has its b copied into j, under the monitor of the
                // installations object.
                if (updated.f() == tf.c_2.a_2.REGISTERED) {
                    val fid = updated.b
                    synchronized(installations) {
                        installations.j = fid
                    }
                }
                // REGISTER_ERROR is reported to g as a new rf.e_2. Any other entry goes to h,
                // unless its c is NOT_GENERATED or ATTEMPT_MIGRATION, in which case it is reported
                // to g as an IOException.
                if (updated.f() == tf.c_2.a_2.REGISTER_ERROR) {
                    installations.g(rf.e_2())
                } else {
                    val status = updated.c
                    if (status != tf.c_2.a_2.NOT_GENERATED && status != tf.c_2.a_2.ATTEMPT_MIGRATION) {
                        installations.h(updated)
                    } else {
                        installations.g(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                    }
                }
            }
        }
    }
}
