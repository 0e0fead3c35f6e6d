package app.level

import app.resources.ResourceLoader
import io.belledex.travelboast.TravelBoastApplication
import java.io.File
import java.net.URISyntaxException
import ui.VoiceInputCallback

class AssetResolver {
    companion object {
        var strategy: PathStrategy
        var appContext: VoiceInputCallback? = null

        init {
            // When getResource("") returns null, asset names are used as given. Otherwise they are
            // resolved through the classpath.
            strategy = if (AssetResolver::class.java.getResource("") == null) {
                IdentityPathStrategy()
            } else {
                ClasspathPathStrategy()
            }
        }

        fun localize(asset: String): String {
            val app = appContext
            // With appContext set, text comes from the app resources. Otherwise the asset is first
            // mapped through strategy.resolvePath.
            return if (app != null) {
                val context = app.target as TravelBoastApplication
                val resources = context.resources
                ResourceLoader.readText(resources, asset)
            } else {
                val path = strategy.resolvePath(asset)
                a8.w_2.e.b(path).k("UTF-8")
            }
        }
    }

    interface PathStrategy {
        fun resolvePath(asset: String): String
        fun createResolver(): e7.e_2
    }

    class IdentityPathStrategy : PathStrategy {
        override fun resolvePath(asset: String): String = asset
        override fun createResolver(): e7.e_2 = LocalModelResolver()
    }

    class ClasspathPathStrategy : PathStrategy {
        override fun resolvePath(asset: String): String {
            // A missing resource or a bad URI throws RuntimeException; this method never returns
            // null.
            val assetUrl = AssetResolver::class.java.getResource("/$asset") ?: throw RuntimeException("resource '" + asset + "' is not found")
            try {
                return File(assetUrl.toURI()).path
            } catch (e: URISyntaxException) {
                throw RuntimeException("resource '" + asset + "' URI cannot be retrieved")
            }
        }
        override fun createResolver(): e7.e_2 = FolderModelResolver()
    }

    abstract class AssetResolverBase : e7.e_2 {
        abstract fun resolveInFolder(path: String, name: String): i7.a_2
        override fun resolve(assetName: String): i7.a_2? {
            // The "main:" prefix is five characters and is stripped below. A .tbmod name picks the
            // models folder; every other name picks textures.
            if (assetName.startsWith("main:")) {
                val path = (if (assetName.endsWith(".tbmod")) {
                    "assets/main/models/"
                } else {
                    "assets/main/textures/"
                })
                val resolved = resolveInFolder(path, assetName.substring(5))
                return when {
                    resolved.b() -> resolved
                    assetName.endsWith(".tbmod") -> null
                    // A missing .jpg is retried once as .png; any other miss returns null.
                    assetName.endsWith(".jpg") -> resolve(assetName.removeSuffix(".jpg") + ".png")
                    else -> null
                }

            }
            // "data/" names keep their full path as Internal.
            if (assetName.startsWith("data/")) {
                return g7.c_2(a8.w_2.e.c, assetName, c7.c_2.a_2.Internal)
            }
            // Other names lose their directory part, so "a/b/c.x" becomes "models/c.x".
            val lastDirIndex = assetName.lastIndexOf('/')
            return a8.w_2.e.b("models/" + if (lastDirIndex >= 0)
                assetName.substring(lastDirIndex + 1) else assetName)
        }
    }

    class LocalModelResolver : AssetResolverBase() {
        override fun resolveInFolder(path: String, name: String): i7.a_2 {
            return g7.c_2(null, path + name, c7.c_2.a_2.Local)
        }
    }

    class FolderModelResolver : AssetResolverBase() {
        override fun resolveInFolder(path: String, name: String): i7.a_2 {
            // path is not used; every name is looked up under "models/".
            return a8.w_2.e.b("models/" + name)
        }
    }
}
