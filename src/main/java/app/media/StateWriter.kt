/*
 * Persists a result's edit state as "<resultName>.json" in cacheDir, using the keys
 * MediaStore2.parseStoredState reads. State is kept only when there is no result name or when
 * re-editing is possible, meaning a video or an avatar. A copy of the source is named either from
 * the result file's name and length or from the gallery URI and source size. A result-file copy is
 * made immediately through ensureFile. A gallery copy only gets a name here, and a FileCopyTask
 * that does the copy is handed to Route.copier.
 */
package app.media

import android.webkit.MimeTypeMap
import androidx.core.net.toUri
import app.media2.MediaOrigin
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.belledex.travelboast.mediaeditor.MediaEditState
import java.io.File

class StateWriter(private val resultName: String, private val kind: MediaKind, private val video: Boolean, private val editState: MediaEditState, private val origin: MediaOrigin) :
    (MediaStore2) -> Unit {
    override fun invoke(store: MediaStore2) {
        val reader = store.reader
        val paths = store.paths
        val namespace = paths.cacheDir
        val orientation = editState.orientation
        val deferred = origin.copyName
        // Only videos and avatars keep a copy of their source for re-editing.
        val reEdit = video || kind == MediaKind.AVATAR
        val buildState = origin.resultName

        val copier = origin.galleryUri
        // When a result name exists and re-editing is off, nothing is written.
        val tmp = if (buildState == null || reEdit) {
            // A fingerprint missing from the origin is read from the gallery source now.
            val fingerprint = origin.fingerprint ?: copier?.let { reader.readMediaInfo(it, video) }
            // Order of choice: an existing copy name, then none when not re-editable, then a copy
            // of the result file, then a name derived from the gallery.
            val copyName = deferred ?: if (!reEdit) null else if (buildState != null) {
                File(paths.tempDir, buildState).takeIf { it.exists() }?.let { file ->
                    val key =
                        MediaStore2.sha256Hex("result:$buildState|${file.length()}")
                    // For example, "clip.mp4" of 2048 bytes becomes
                    // sha256Hex("result:clip.mp4|2048") + ".mp4"; if ensureFile fails, copyName is
                    // null.
                    store.ensureFile("$key.${file.name.substringAfterLast('.', "")}") { file.copyTo(it, true); true }
                }
            } else if (copier != null && fingerprint != null) {
                val uri = copier
                val key = MediaStore2.sha256Hex("$uri|${fingerprint.size}")
                val ext =
                    reader.context.contentResolver.getType(uri.toUri())?.let {
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(
                            it
                        )
                    } ?: "bin"
                "$key.$ext"
            } else null
            // Without a copy name or a gallery URI nothing can be restored, so no JSON is written.
            if (copyName == null && copier == null) null else {
                // Uses the same "video_alpha_*.mp4" name rule as ResolveMediaJob's fallback.
                val packedAlpha = origin.packedAlpha || run {
                    val name = File(buildState ?: "").name
                    name.startsWith("video_alpha_") && name.endsWith(".mp4")
                }
                namespace.mkdirs()
                val tmp = File(namespace, "$resultName.tmp")
                tmp.writeText(JsonObject().apply {
                    addProperty("v", 1)
                    addProperty("kind", kind.name)
                    addProperty("video", video)
                    // Gson stores a null copy or gallery value as JSON null, which getStringOrNull
                    // reads back as null.
                    addProperty("copy", copyName)
                    addProperty("gallery", copier)
                    addProperty("packedAlpha", packedAlpha)
                    // Omitted when no fingerprint is known, so any readable source is accepted
                    // later.
                    fingerprint?.let {
                        add("fingerprint", JsonObject().apply {
                            addProperty("size", it.size)
                            addProperty("durationMs", it.durationMs)
                        })
                    }
                    add("state", JsonObject().apply {
                        addProperty("quarterTurns", orientation.quarterTurns)
                        addProperty("flipped", orientation.flipped)
                        editState.cropRect?.let {
                            add("crop", JsonArray().apply {
                                add(it.x); add(it.y); add(it.width); add(it.height)
                            })
                        }
                        addProperty("aspect", editState.aspect.name)
                        addProperty("trimStartMs", editState.trimStartMs)
                        addProperty("trimEndMs", editState.trimEndMs)
                        addProperty("cutoutOn", editState.cutoutOn)
                    })
                }.toString())
                // Written to a temporary file first, then renamed into place.
                tmp.renameTo(File(namespace, "$resultName.json"))
                // A task is returned only for a freshly derived gallery copy name: no stored name,
                // no result name, and both copyName and the gallery URI present.
                if (deferred != null || buildState != null || copyName == null || copier == null) null
                else FileCopyTask(store, copyName, copier)
            }
        } else null
        // The gallery source is copied in the background.
        tmp?.let { Route.copier.execute(it) }
    }
}
