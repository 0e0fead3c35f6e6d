package app.tasks

import android.location.Location


import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson

import io.belledex.travelboast.assets.ArchiveState
import io.belledex.travelboast.assets.ArchiveStates

import java.io.File
import java.io.IOException

class ArchiveStore(
  val target: Any
): Continuation<Location, Task<Location>> {

  /**
   * A missing file, unreadable or invalid JSON, or a null parse all yield empty states. No error
   * reaches the caller.
   */
  fun read(file: File): ArchiveStates {
    if (!file.exists()) return ArchiveStates()
    return try {
      ArchiveStates(
        (target as Gson).fromJson(file.readText(), ArchiveStates::class.java)?.archives ?: mapOf()
      )
    } catch (e: Exception) {
      ArchiveStates()
    }
  }

  fun put(file: File, name: String, state: ArchiveState) {
    val oldArchives = read(file).archives
    // The state replaces any other under name; the other archives keep theirs.
    val newArchives = if (oldArchives.isEmpty()) mapOf(name to state)
    else oldArchives.toMutableMap().also { it[name] = state }
    val archives = ArchiveStates(newArchives)

    write(file, archives)
  }

  fun write(file: File, archive: ArchiveStates?) {
    file.parentFile?.mkdirs()
    // The temp file sits in the same directory, so the rename does not cross file systems.
    val temp = File(file.parentFile, "${file.name}.tmp")
    temp.writeText((target as Gson).toJson(archive))

    // Attempt to replace in one shot.
    if (temp.renameTo(file)) return

    // If that didn't work, delete the old file and try again.
    file.delete()
    if (!temp.renameTo(file)) {
      temp.delete() // If that still didn't work, throw an exception.
      throw IOException("failed to commit states at $file")
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun then(task: Task<Location>): Task<Location> {
    val source = target as TaskCompletionSource<Location>
    // A failed task with a null exception leaves source incomplete. setException throws if source
    // is already complete.
    if (task.isSuccessful) {
      source.trySetResult(task.result)
    } else {
      val exception = task.exception
      if (exception != null) {
        source.setException(exception)
      }
    }
    return source.task
  }
}
