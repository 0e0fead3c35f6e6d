/*
 * Stores each result's edit state as JSON in paths.cacheDir and source copies in paths.videoDir.
 * ensureFile creates a copy through a temporary file and a rename. loadState reads the JSON back
 * through parseStoredState and returns null for a missing file or any parse failure. The
 * companion's sha256Hex builds content-derived copy names, and getStringOrNull reads optional
 * string keys.
 */
package app.media

import app.media2.MediaMetadataReader
import app.media2.SourceFingerprint
import app.mediaedit.AspectRatio
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.belledex.travelboast.mediaeditor.MediaEditState
import java.io.File
import java.security.MessageDigest

class MediaStore2(val paths: MediaPaths, val reader: MediaMetadataReader) {

    /** Creates [name] in the copies directory through a temporary file
        unless it already exists. Returns [name], or null when creating
        or renaming fails. */
    fun ensureFile(name: String, create: (File) -> Boolean): String? {
        val dest = File(paths.videoDir, name)
        // An existing copy is reused without calling create, so a name is never rewritten.
        if (dest.exists()) return name
        paths.videoDir.mkdirs()
        val tmp = File(paths.videoDir, "$name.tmp")
        val ok = try {
            // The rename happens only if create reports true; a thrown exception counts as
            // failure.
            create(tmp) && tmp.renameTo(dest)
        } catch (e: Exception) { false }
        // Runs in every case; after a successful rename the temporary name no longer exists.
        tmp.delete()
        return if (ok) name else null
    }


    /**
     * Mirrors the keys written by StateWriter.
     */
    class StoredState(val copyName: String?, val galleryUri: String?, val fingerprint: SourceFingerprint?, val packedAlpha: Boolean, val editState: MediaEditState)

    fun loadState(name: String): StoredState? {
        val json = File(paths.cacheDir, "$name.json")
        if (!json.exists()) return null
        return try {
            // Any exception, including a missing required key or a non-object root, yields null.
            parseStoredState(JsonParser.parseString(json.readText()).asJsonObject)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        fun parseStoredState(obj: JsonObject): StoredState {
            // "state" and its numeric and boolean keys are required; if one is missing an
            // exception is thrown, which loadState turns into null.
            val s = obj.getAsJsonObject("state")
            return StoredState(
                copyName = obj.getStringOrNull("copy"),
                galleryUri = obj.getStringOrNull("gallery"),
                fingerprint = obj.get("fingerprint").takeIf { it != null && it.isJsonObject }?.asJsonObject?.let {
                    // The fingerprint is read only when "fingerprint" is a JSON object; anything
                    // else gives null.
                    SourceFingerprint(it.get("size").asLong, it.get("durationMs").asLong)
                },
                packedAlpha = obj.get("packedAlpha")?.asBoolean ?: false,
                editState = MediaEditState(
                    orientation = MediaOrientation(s.get("quarterTurns").asInt, s.get("flipped").asBoolean),
                    cropRect = s.get("crop").takeIf { it != null && it.isJsonArray }?.asJsonArray?.let {
                        // The crop array is read as x, y, width, height, the order StateWriter
                        // writes.
                        NormRect(
                            it[0].asDouble,
                            it[1].asDouble,
                            it[2].asDouble,
                            it[3].asDouble
                        )
                    },
                    aspect = AspectRatio.values().firstOrNull { a -> a.name == s.getStringOrNull("aspect") } ?: AspectRatio.SQUARE,
                    trimStartMs = s.get("trimStartMs").asLong,
                    trimEndMs = s.get("trimEndMs").asLong,
                    cutoutOn = s.get("cutoutOn").asBoolean
                )
            )
        }

        /**
         * The 32-byte digest gives 64 hex characters, and only the first 32 are kept.
         */
        fun sha256Hex(s: String) =
            MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
                .joinToString("") { "%02x".format(it) }.take(32)

        /**
         * Returns null both for an absent key and for an explicit JSON null.
         */
        fun JsonObject.getStringOrNull(key: String) =
            get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}
