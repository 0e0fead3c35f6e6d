/*
 * Turns asset names into readable text and libGDX file handles. The companion picks one
 * PathStrategy when it is first used: if looking up an empty resource name on the classpath gives
 * null, names pass through unchanged; otherwise they become filesystem paths of classpath
 * resources. localize reads through AssetReader whenever appContext is set, and only otherwise
 * uses the strategy and Gdx.files, so appContext must be assigned before the calls that should use
 * it. Each strategy also builds its own FileHandleResolver on AssetResolverBase, which routes
 * names by prefix.
 */
package app.level

import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.backends.android.AndroidFileHandle
import com.badlogic.gdx.backends.android.AndroidFiles
import com.badlogic.gdx.files.FileHandle
import io.belledex.travelboast.TravelBoastApplication
import java.io.File
import java.net.URISyntaxException
import units.AssetReader

class AssetResolver {
    companion object {
        var strategy: PathStrategy
        var appContext: TravelBoastApplication? = null

        init {
            // Runs once, on first use of the companion; since strategy is a var, a later
            // assignment affects only calls made after it.
            strategy = if (AssetResolver::class.java.getResource("") == null) {
                IdentityPathStrategy()
            } else {
                ClasspathPathStrategy()
            }
        }

        @JvmStatic
        fun localize(asset: String): String {
            val app = appContext
            return if (app != null) {
                AssetReader.readText(asset)
            } else {
                val path = strategy.resolvePath(asset)
                Gdx.files.internal(path).readString("UTF-8")
            }
        }
    }

    interface PathStrategy {
        fun resolvePath(asset: String): String
        fun createResolver(): FileHandleResolver
    }

    class IdentityPathStrategy : PathStrategy {
        override fun resolvePath(asset: String): String = asset
        override fun createResolver(): FileHandleResolver = LocalModelResolver()
    }

    class ClasspathPathStrategy : PathStrategy {
        override fun resolvePath(asset: String): String {
            // The leading slash makes the lookup start at the classpath root rather than this
            // class's package, and a missing resource throws RuntimeException instead of returning
            // a path.
            val assetUrl = AssetResolver::class.java.getResource("/$asset") ?: throw RuntimeException("resource '" + asset + "' is not found")
            try {
                // Going through the URI gives a filesystem path with percent-escaped characters
                // decoded.
                return File(assetUrl.toURI()).path
            } catch (e: URISyntaxException) {
                throw RuntimeException("resource '" + asset + "' URI cannot be retrieved")
            }
        }
        override fun createResolver(): FileHandleResolver = FolderModelResolver()
    }

    abstract class AssetResolverBase : FileHandleResolver {
        abstract fun resolveInFolder(path: String, name: String): FileHandle
        override fun resolve(assetName: String): FileHandle? {
            // A 'main:' name drops those five characters and is looked up in a models or textures
            // folder chosen by the .tbmod ending, e.g. 'main:car.tbmod' becomes
            // resolveInFolder('assets/main/models/', 'car.tbmod').
            if (assetName.startsWith("main:")) {
                val path = (if (assetName.endsWith(".tbmod")) {
                    "assets/main/models/"
                } else {
                    "assets/main/textures/"
                })
                val resolved = resolveInFolder(path, assetName.substring(5))
                return when {
                    resolved.exists() -> resolved
                    assetName.endsWith(".tbmod") -> null
                    // A missing .jpg is retried once as .png. The recursion ends because the new
                    // name no longer ends in .jpg, and a missing .png then gives null.
                    assetName.endsWith(".jpg") -> resolve(assetName.removeSuffix(".jpg") + ".png")
                    else -> null
                }

            }
            if (assetName.startsWith("data/")) {
                // Gdx.files must be AndroidFiles here, or the cast throws.
                return AndroidFileHandle((Gdx.files as AndroidFiles).assets, assetName, Files.FileType.Internal)
            }
            // Any other name keeps only its last path segment, so 'a/b/c.tbmod' loads
            // 'models/c.tbmod'; a name without '/' is used whole.
            val lastDirIndex = assetName.lastIndexOf('/')
            return Gdx.files.internal("models/" + if (lastDirIndex >= 0)
                assetName.substring(lastDirIndex + 1) else assetName)
        }
    }

    class LocalModelResolver : AssetResolverBase() {
        override fun resolveInFolder(path: String, name: String): FileHandle {
            // Builds a Local handle from folder plus name, so the folder chosen by resolve is
            // kept.
            return AndroidFileHandle(null, path + name, Files.FileType.Local)
        }
    }

    class FolderModelResolver : AssetResolverBase() {
        override fun resolveInFolder(path: String, name: String): FileHandle {
            // Ignores the folder argument, so textures as well as models are looked up under
            // internal 'models/'.
            return Gdx.files.internal("models/" + name)
        }
    }
}
