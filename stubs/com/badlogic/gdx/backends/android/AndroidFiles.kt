// A plain stand-in for the files of libGDX's Android backend: internal files are the app's assets
// (read through its AssetManager), local files lie in its files folder, classpath and absolute
// files are libGDX's own FileHandle.
package com.badlogic.gdx.backends.android

import android.content.Context
import android.content.res.AssetManager
import com.badlogic.gdx.Files
import com.badlogic.gdx.Files.FileType
import com.badlogic.gdx.files.FileHandle
import java.io.File
import java.io.InputStream

class AndroidFiles(val context: Context) : Files {
    val assets: AssetManager get() = context.assets
    private val localPath = context.filesDir.absolutePath + "/"

    override fun getFileHandle(path: String, type: FileType): FileHandle =
        AndroidFileHandle(if (type == FileType.Internal) assets else null, path, type)

    override fun classpath(path: String) = getFileHandle(path, FileType.Classpath)
    override fun internal(path: String) = getFileHandle(path, FileType.Internal)
    override fun external(path: String) = getFileHandle(path, FileType.External)
    override fun absolute(path: String) = getFileHandle(path, FileType.Absolute)
    override fun local(path: String) = getFileHandle(path, FileType.Local)
    override fun getExternalStoragePath(): String? = null
    override fun isExternalStorageAvailable() = false
    override fun getLocalStoragePath() = localPath
    override fun isLocalStorageAvailable() = true
}

/** A file of the app's assets (internal) or, for another type, libGDX's own handle. */
class AndroidFileHandle(val assets: AssetManager?, fileName: String, type: FileType) : FileHandle(fileName.replace('\\', '/'), type) {
    private val assetPath get() = file.path.replace('\\', '/')

    override fun child(name: String) = AndroidFileHandle(assets, if (file.path.isEmpty()) name else File(file, name).path, type)
    override fun sibling(name: String) = AndroidFileHandle(assets, File(file.parentFile, name).path, type)
    override fun parent() = AndroidFileHandle(assets, file.parent ?: "", type)

    /** An absolute internal path (a machine that is not a device) is read as a file. */
    override fun read(): InputStream =
        if (type == FileType.Internal && assets != null && !file.isAbsolute) assets.open(assetPath) else super.read()

    override fun exists(): Boolean {
        if (type != FileType.Internal || assets == null || file.isAbsolute) return super.exists()
        return try {
            assets.open(assetPath).close()
            true
        } catch (e: Exception) {
            assets.list(assetPath)?.isNotEmpty() == true
        }
    }
}
