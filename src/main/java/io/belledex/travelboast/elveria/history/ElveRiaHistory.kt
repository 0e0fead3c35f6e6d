package io.belledex.travelboast.elveria.history

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry.Status
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * On-device archive of AI-route generations. Everything lives under one base
 * folder ([HISTORY_DIR]); each generation is a folder named after its start
 * time (`yyyy-MM-dd_HHmmss`, with a `_n` suffix on same-second collisions)
 * holding the prompt ([PROMPT_FILE]), the raw response ([RESPONSE_FILE]) and
 * plan ([PLAN_FILE]) when given, a status record ([INFO_FILE]), and optionally
 * a map preview ([PREVIEW_FILE], see [writePreview]).
 *
 * Every mutation takes the same lock, folders are created under `.tmp-` names
 * and renamed into place so half-written entries are never visible, and the
 * temp sweep only runs under the lock.
 *
 * Methods touching the filesystem perform blocking I/O and must never run on the
 * Main thread.
 *
 * @param rootDir the base history folder to read from and write into.
 * @param now time source for new records.
 */
class ElveRiaHistory(
  private val rootDir: File,
  private val now: () -> Long = System::currentTimeMillis,
) {

  /** Archives one generation and returns the fully assembled entry. Blocking I/O. */
  @Throws(IOException::class)
  fun record(
    prompt: String,
    httpCode: Int?,
    responseJson: String?,
    error: String?,
    title: String? = null,
    plan: String? = null,
    reply: String? = null,
  ): ElveRiaHistoryEntry = synchronized(LOCK) {
    val timestamp = now()
    val status = when {
      // A null httpCode with no error counts as success. Any code outside 2xx, such as 304 or 500,
      // is an error even without an error message.
      error != null || (httpCode != null && httpCode !in 200..299) -> Status.ERROR
      else -> Status.SUCCESS
    }

    // The folder must exist before uniqueId probes it and before writeEntry creates the temp
    // folder inside it.
    if (!rootDir.isDirectory && !rootDir.mkdirs()) {
      throw IOException("Cannot create history folder $rootDir")
    }
    sweepTempFolders()
    // Runs under LOCK, so two records in the same second get distinct ids, such as base and
    // base_2.
    val id = uniqueId(folderName(timestamp))

    writeEntry(
      id,
      prompt,
      responseJson,
      plan,
      InfoJson(
        version = INFO_VERSION,
        createdAt = isoFormat().format(Date(timestamp)),
        status = status,
        httpCode = httpCode,
        error = error,
        title = title,
        reply = reply
      )
    )

    // The preview is never part of a new record. It is attached later through writePreview.
    ElveRiaHistoryEntry(
      id = id,
      createdAt = timestamp,
      prompt = prompt,
      status = status,
      httpCode = httpCode,
      error = error,
      title = title,
      reply = reply,
      previewFile = null
    )
  }

  /**
   * Returns the first-launch welcome entry ([WELCOME_ID]), creating it with
   * [text] as its reply if no welcome has been stored yet.
   */
  fun ensureWelcome(text: String): ElveRiaHistoryEntry? = synchronized(LOCK) {
    get(WELCOME_ID) ?: run {
      // WELCOME_ID matches ID_REGEX and sorts below every real timestamp, so the welcome always
      // lists last in newest-first order.
      val timestamp = now()
      writeEntry(
        WELCOME_ID,
        promptText = "",
        responseJson = null,
        plan = null,
        InfoJson(
          version = INFO_VERSION,
          createdAt = isoFormat().format(Date(timestamp)),
          status = Status.WELCOME,
          reply = text
        )
      )
      ElveRiaHistoryEntry(
        id = WELCOME_ID,
        createdAt = timestamp,
        prompt = "",
        status = Status.WELCOME,
        httpCode = null,
        error = null,
        title = null,
        reply = text,
        previewFile = null
      )
    }
  }

  @Throws(IOException::class)
  fun writePreview(id: String, png: ByteArray): File? = synchronized(LOCK) {
    // Only ids in the folder format are accepted, so no other path under rootDir can be written.
    if (!id.matches(ID_REGEX)) return null
    val dir = File(rootDir, id)
    if (!dir.isDirectory) return null
    val temp = File(dir, PREVIEW_TEMP_FILE)
    val destination = File(dir, PREVIEW_FILE)
    // The PNG goes to a temp file first, so preview.png is never half-written. The old file is
    // deleted first because renameTo is not guaranteed to replace an existing file.
    try {
      temp.writeBytes(png)
      if (destination.exists() && !destination.delete()) {
        throw IOException("Cannot replace $destination")
      }
      if (!temp.renameTo(destination)) {
        throw IOException("Cannot move $temp into place")
      }
      destination
    } catch (e: IOException) {
      // Drops the partial temp file, then rethrows so the caller sees the failure.
      temp.delete()
      throw e
    }
  }

  /**
   * Returns the entry with [id], or null when the id is malformed, the folder
   * is gone (cleared or deleted), or its info is unreadable. Blocking I/O.
   */
  fun get(id: String): ElveRiaHistoryEntry? {
    // Reads take no lock. They only ever see published folders, because `.tmp-` names fail
    // ID_REGEX.
    if (!id.matches(ID_REGEX)) return null
    val dir = File(rootDir, id)
    if (!dir.isDirectory) return null
    return read(dir)
  }

  /**
   * The stored plan JSON of the newest successful generation, or null when it
   * has none or there is no successful generation. Blocking I/O.
   */
  fun latestPlan(): String? {
    for (id in idsNewestFirst()) {
      val dir = File(rootDir, id)
      if (!dir.isDirectory) continue
      val entry = read(dir)
      // Only the newest successful entry counts. If it has no plan the result is null, with no
      // fallback to an older one.
      if (entry == null || entry.status != Status.SUCCESS) continue
      return readPlan(id)
    }
    return null
  }

  fun loadPage(boundary: String?, limit: Int): ElveRiaHistoryPage {
    val ids = idsNewestFirst()
    val start = if (boundary == null) {
      0
    } else {
      // The boundary is exclusive and need not still exist. The page starts at the first id older
      // than it. For ids [X_2, X, W] with boundary X_2, it starts at X. When nothing is older, the
      // page is empty.
      ids.indexOfFirst { NEWEST_FIRST.compare(it, boundary) > 0 }
        .let { if (it < 0) ids.size else it }
    }

    val entries = mutableListOf<ElveRiaHistoryEntry>()
    var index = start
    // Unreadable entries are skipped and don't use up the limit. A limit of 0 or less returns no
    // entries.
    while (index < ids.size && entries.size < limit) {
      val dir = File(rootDir, ids[index])
      if (dir.isDirectory) read(dir)?.let(entries::add)
      index++
    }
    // True whenever unscanned ids remain, even if all of them later prove unreadable.
    return ElveRiaHistoryPage(entries, index < ids.size)
  }

  /**
   * The stored plan JSON of [id], or null when the generation has none.
   * Blocking I/O.
   */
  fun readPlan(id: String): String? = readEntryFile(id, PLAN_FILE)

  /**
   * The stored raw response of [id], or null when the generation has none.
   * Blocking I/O.
   */
  fun readResponse(id: String): String? = readEntryFile(id, RESPONSE_FILE)

  /**
   * Deletes one generation's folder. Returns true only when the folder existed
   * and was deleted. Blocking I/O.
   */
  fun delete(id: String): Boolean = synchronized(LOCK) {
    if (!id.matches(ID_REGEX)) return false
    val dir = File(rootDir, id)
    dir.isDirectory && dir.deleteRecursively()
  }

  /**
   * Deletes everything inside the history folder. Returns true when every
   * deletion succeeded or the folder is absent. Blocking I/O.
   */
  fun clear(): Boolean = synchronized(LOCK) {
    // deleteRecursively is called before `&& acc` so every file is still attempted after an
    // earlier failure.
    rootDir.listFiles()?.fold(true) { acc, file -> file.deleteRecursively() && acc } ?: true
  }

  /**
   * Folder names of the surviving generations, newest-first — the same order
   * as [loadPage]. Malformed names don't count. Blocking I/O.
   */
  private fun idsNewestFirst(): List<String> {
    // A null listing means the folder is absent, which gives no ids.
    val names = rootDir.list()?.filter { it.matches(ID_REGEX) } ?: emptyList()
    return names.sortedWith(NEWEST_FIRST)
  }

  private fun read(dir: File): ElveRiaHistoryEntry? {
    return try {
      val info = gson.fromJson(File(dir, INFO_FILE).readText(), InfoJson::class.java)
      // An empty or malformed createdAt makes parse throw. That is caught below and drops the
      // entry.
      val createdAt = isoFormat().parse(info.createdAt.orEmpty())?.time ?: return null
      val status = info.status ?: return null
      val preview = File(dir, PREVIEW_FILE)
      ElveRiaHistoryEntry(
        id = dir.name,
        createdAt = createdAt,
        prompt = File(dir, PROMPT_FILE).readText(),
        status = status,
        httpCode = info.httpCode,
        error = info.error,
        title = info.title,
        reply = info.reply,
        previewFile = preview.takeIf { it.isFile },
      )
    } catch (e: Exception) {
      // Catches everything so that one corrupt folder can't break listing or paging.
      Log.w(TAG, "Skipping unreadable history entry ${dir.name}: $e")
      null
    }
  }

  private fun readEntryFile(id: String, name: String): String? {
    if (!id.matches(ID_REGEX)) return null
    val file = File(File(rootDir, id), name)
    return try {
      if (file.isFile) file.readText() else null
    } catch (e: Exception) {
      Log.w(TAG, "Cannot read $name of $id: $e")
      null
    }
  }

  private fun uniqueId(base: String): String {
    if (!File(rootDir, base).exists()) return base
    // Suffixes start at 2. The bare base name counts as index 1 in sameSecondIndex.
    var n = 2
    while (File(rootDir, "${base}_$n").exists()) n++
    return "${base}_$n"
  }

  /**
   * Writes a complete entry folder (all optional files), then publishes it by
   * renaming the temp folder into place.
   */
  private fun writeEntry(
    id: String,
    promptText: String,
    responseJson: String?,
    plan: String?,
    info: InfoJson,
  ) {
    if (!rootDir.isDirectory && !rootDir.mkdirs()) {
      throw IOException("Cannot create history folder $rootDir")
    }
    sweepTempFolders()
    val temp = File(rootDir, "$TEMP_PREFIX$id")
    if (!temp.mkdirs()) throw IOException("Cannot create $temp")
    try {
      File(temp, PROMPT_FILE).writeText(promptText)
      if (responseJson != null) File(temp, RESPONSE_FILE).writeText(responseJson)
      if (plan != null) File(temp, PLAN_FILE).writeText(plan)
      File(temp, INFO_FILE).writeText(gson.toJson(info))
      if (!temp.renameTo(File(rootDir, id))) throw IOException("Cannot move $temp into place")
    } catch (e: IOException) {
      temp.deleteRecursively()
      throw e
    }
  }

  /** Deletes abandoned `.tmp-` entries left by interrupted mutations. */
  private fun sweepTempFolders() {
    rootDir.listFiles(ElveRiaFileFilter())
      ?.forEach { it.deleteRecursively() }
  }

  /** Contents of [INFO_FILE]. */
  class InfoJson(
    val version: Int = 0,
    val createdAt: String? = null,
    val status: Status? = null,
    val httpCode: Int? = null,
    val error: String? = null,
    val title: String? = null,
    val reply: String? = null,
  )

  companion object {
    /** Stable folder id of the first-launch greeting. */
    const val WELCOME_ID = "0000-00-00_000000"

    const val HISTORY_DIR = "airoutes/history"

    const val PROMPT_FILE = "prompt.txt"
    const val RESPONSE_FILE = "response.json"
    const val PLAN_FILE = "plan.json"
    const val PREVIEW_FILE = "preview.png"

    const val INFO_FILE = "info.json"

    private const val TAG = "ElveRiaHistory"
    /**
     * Length of a `yyyy-MM-dd_HHmmss` name: 10 + 1 + 6 = 17.
     */
    private const val BASE_NAME_LENGTH = 17
    private const val PREVIEW_TEMP_FILE = ".preview.png.tmp"
    private const val TEMP_PREFIX = ".tmp-"
    private const val INFO_VERSION = 1

    private val ID_REGEX = "\\d{4}-\\d{2}-\\d{2}_\\d{6}(_\\d+)?".toRegex()

    /**
     * Newest-first over ids: base names sort lexicographically (fixed-width),
     * same-second collisions by descending `_n`.
     */
    private val NEWEST_FIRST: Comparator<String> =
      compareByDescending<String> { baseName(it) }
        .thenByDescending { it.sameSecondIndex() }

    /** Serializes mutations across all instances. */
    private val LOCK = Any()

    private val gson = Gson()

    private fun baseName(id: String): String = id.substring(0, BASE_NAME_LENGTH)

    /** The `_n` suffix of a same-second id, or 1 when there is none. */
    private fun String.sameSecondIndex(): Int = when {
      // A base name has one underscore, so a second one marks a `_n` suffix.
      count { it == '_' } == 2 -> substringAfterLast('_', "").toIntOrNull() ?: 1
      else -> 1
    }

    /** Whether [file] is an entry still being written, under a `.tmp-` name. */
    @JvmStatic
    fun isTempFolder(file: File): Boolean = file.name.startsWith(TEMP_PREFIX)

    internal fun folderName(timestampMillis: Long): String =
      utcFormat("yyyy-MM-dd_HHmmss").format(Date(timestampMillis))

    fun forContext(context: Context) =
      ElveRiaHistory(File(context.filesDir, HISTORY_DIR))

    /**
     * A new formatter on each call, because SimpleDateFormat is not thread-safe and reads run
     * outside LOCK.
     */
    private fun isoFormat(): SimpleDateFormat =
      utcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

    private fun utcFormat(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.US).apply {
      timeZone = TimeZone.getTimeZone("UTC")
    }
  }
}
