/*
 * Persists a name-to-ArchiveState map as JSON through the Gson held in target, while other methods
 * cast the same target to different types, so each method works only when target holds its type. A
 * missing or unreadable file reads as empty states.
 */
package app.assets

import android.view.View
import com.google.android.gms.internal.ads.zzfxo
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import io.belledex.travelboast.assets.ArchiveState
import io.belledex.travelboast.assets.ArchiveStates
import java.io.File
import java.io.IOException

internal class ArchiveStateStore(
    @JvmField var target: Any?,
) : z1.p_2,
    zzfxo {
    /**
     * Any read or parse failure yields empty states, so a corrupt file acts like a missing one.
     */
    fun readStates(file: File): ArchiveStates {
        if (!file.exists()) return ArchiveStates()
        return try {
            val parsed = (target as Gson).fromJson(file.readText(), ArchiveStates::class.java)
            ArchiveStates(parsed?.states ?: emptyMap())
        } catch (exception: Exception) {
            ArchiveStates()
        }
    }

    /** Records [state] under [name] in the states file, preserving the other entries. */
    fun putState(
        file: File,
        name: String,
        state: ArchiveState?,
    ) {
        val current = readStates(file)
        // Map plus pair replaces an existing key: from {a=S1}, putState(b, S2) writes {a=S1,
        // b=S2}, and a null state stays as a null entry rather than removing the key.
        val updated = current.states + (name to state)
        writeStates(file, ArchiveStates(updated))
    }

    fun writeStates(
        file: File,
        states: ArchiveStates?,
    ) {
        file.parentFile?.mkdirs()
        // Writing a sibling .tmp file and then renaming it means a failed write leaves the old
        // file intact.
        val tempFile = File(file.parentFile, "${file.name}.tmp")
        tempFile.writeText((target as Gson).toJson(states))
        // If the rename fails, the old file is deleted and the rename retried; a second failure
        // removes the temp file and throws, leaving no states file.
        if (!tempFile.renameTo(file)) {
            file.delete()
            if (!tempFile.renameTo(file)) {
                tempFile.delete()
                throw IOException("failed to commit states at $file")
            }
        }
    }

    override fun d(
        view: View,
        windowInsets: z1.t0_2,
    ): z1.t0_2 {
        val layout = target as CollapsingToolbarLayout
        var newWindowInsets = windowInsets
        // The stored value becomes null when the layout does not fit system windows, and relayout
        // is requested only when it changes.
        val lastInsets = if (layout.fitsSystemWindows) newWindowInsets else null
        if (layout.c0 != lastInsets) {
            layout.c0 = lastInsets
            layout.requestLayout()
        }
        val windowInsetsCompat: z1.t0_2 = newWindowInsets.a.c()
        return windowInsetsCompat
    }

    fun invalidate(
        scope: v.z_2,
        value: Any?,
    ): v.p_2 {
        throw NullPointerException()
    }

    override fun zza(
        index: Int,
        startTime: Long,
    ) {
        val elapsedTime = System.currentTimeMillis() - startTime
        (target as wa.i).x.zzb(index, elapsedTime)
    }

    override fun zzb(
        index: Int,
        startTime: Long,
        errorMessage: String?,
    ) {
        val elapsedTime = System.currentTimeMillis() - startTime
        (target as wa.i).x.zzf(
            index,
            elapsedTime,
            errorMessage,
        )
    }

    fun release() {
        throw NullPointerException()
    }
}
