/*
 * Maps resource and model names to file handles. A PathResolver is chosen once, based on whether
 * the classpath has a root. It both turns paths into filesystem paths and builds the matching
 * ModelResolver used by the asset cache. BaseModelResolver routes names by prefix: main: names go
 * to the subclass's findModel with a models or textures directory, data/ names go to bundled
 * assets, and anything else is reduced to its file name under models/. localize returns either a
 * string resource, when a host context is set, or the text of a resolved file.
 */
package app.map

import backend.FileHandle
import app.location.LocationCallbackAdapter
import app.holder.ViewBindings
import files.TileHandle
import filesystem.Files
import io.belledex.travelboast.TravelBoastApplication
import resolvers.ModelResolver
import strings.StorageKeys
import text.PathUtils
import java.io.File
import java.net.URISyntaxException

object ResourceLocator {

    interface PathResolver {
        fun resolvePath(path: String): String
        fun createResolver(): ModelResolver
    }

    class ClasspathPathResolver : PathResolver {
        override fun resolvePath(path: String): String {
            // The leading slash makes the lookup absolute from the classpath root. A missing
            // resource and an unconvertible URI both surface as RuntimeException.
            val resource = ResourceLocator::class.java.getResource("/$path") ?: throw RuntimeException("resource '$path' is not found")
            val resolvedPath = try {
                File(resource.toURI()).path
            } catch (e: URISyntaxException) {
                throw RuntimeException("resource '$path' URI cannot be retrieved")
            }
            return resolvedPath
        }

        override fun createResolver(): ModelResolver {
            return ClasspathModelResolver()
        }
    }

    class DirectPathResolver : PathResolver {
        override fun resolvePath(path: String): String {
            return path
        }

        override fun createResolver(): ModelResolver {
            return LocalModelResolver()
        }
    }

    class ClasspathModelResolver : BaseModelResolver() {
        override fun findModel(prefix: String, name: String): TileHandle {
            // The prefix is ignored here, and every model is read from the internal models
            // directory by name alone.
            return ViewBindings.files.internal("models/$name")
        }
    }

    class LocalModelResolver : BaseModelResolver() {
        override fun findModel(prefix: String, name: String): TileHandle {
            // The prefix is kept here, so main:tree.tbmod resolves to the local file
            // assets/main/models/tree.tbmod.
            return FileHandle(null, prefix + name, Files.FileType.Local)
        }
    }

    // Without a classpath root the app runs from local files; otherwise resources come from the classpath.
    var resolver: PathResolver =
        if (ResourceLocator::class.java.getResource("") == null)
            DirectPathResolver()
        else
            ClasspathPathResolver()

    /**
     * When set, localize treats its path as a string resource key instead of a file. Its target
     * must then be a TravelBoastApplication or the cast throws.
     */
    var hostContext: LocationCallbackAdapter? = null

    fun localize(path: String): String {
        val host = hostContext
        if (host != null) {
            val context = host.target as TravelBoastApplication
            return StorageKeys.getString(context.resources, path)
        }
        val resolvedPath = resolver.resolvePath(path)
        // The file contents are decoded as UTF-8 and returned whole.
        return ViewBindings.files.internal(resolvedPath).readString("UTF-8")
    }

    abstract class BaseModelResolver : ModelResolver {

        abstract fun findModel(prefix: String, name: String): TileHandle

        override fun resolve(fileName: String): TileHandle? {
            return when {
                fileName.startsWith("main:") -> {
                    val prefix = "assets/main/" +
                            if (fileName.endsWith(".tbmod"))
                                "models/"
                            else
                                "textures/"
                    // substring(5) drops the five-character main: prefix before the lookup.
                    val fh = findModel(prefix, fileName.substring(5))
                    when {
                        fh.exists() -> fh
                        // Missing models have no fallback and resolve to null.
                        fileName.endsWith(".tbmod") -> null
                        // A missing .jpg texture falls back to the .png variant.
                        fileName.endsWith(".jpg") -> resolve(PathUtils.dropEnd(4, 0, fileName) + ".png")
                        else -> null
                    }
                }
                fileName.startsWith("data/") -> FileHandle(ViewBindings.files.assets, fileName, Files.FileType.Internal)
                else -> {
                    // Example: a/b/rock.tbmod becomes models/rock.tbmod, with the directories
                    // discarded.
                    var name = fileName
                    val lastSlash = name.lastIndexOf('/')
                    if (lastSlash >= 0) {
                        name = name.substring(lastSlash + 1)
                    }
                    return ViewBindings.files.internal("models/$name")
                }
            }
        }
    }
}
