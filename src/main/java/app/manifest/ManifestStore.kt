package app.manifest

import com.google.gson.Gson
import io.belledex.travelboast.assets.Manifest
import java.io.File

/** The last manifest loaded, kept in file. */
class ManifestStore(private val file: File, private val gson: Gson) {

    /** Null when no manifest was kept or the file can't be read. */
    fun read(): Manifest? = try {
        if (file.exists()) gson.fromJson(file.readText(), Manifest::class.java) else null
    } catch (e: Exception) {
        null
    }

    fun write(manifest: Manifest) {
        file.parentFile?.mkdirs()
        file.writeText(gson.toJson(manifest))
    }
}
