/*
 * Handles three callbacks chosen by kind, and each reads its argument as a different type. Kind 0
 * reloads the map assets when a status says they are downloaded. Kind 1 cleans up media recipe
 * storage: it waits for queued storage work, collects the media ids on disk, deletes recipe files
 * with no matching media, deletes output files that are not kept, and releases persisted gallery
 * read grants that no recipe uses. For kind 1 the target is the set of ids whose outputs are kept.
 * Any other kind applies a frame's position in the media editor.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.util.Log
import frames.Frame
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import recipes.BarrierTask
import recipes.MediaRecipeRepository
import recipes.RecipeStorageExecutor
import recipes.UnreferencedFileFilter
import java.io.File
import java.util.LinkedHashSet

/**
 * Depending on [kind]: reloads the map assets once they are downloaded, removes
 * media recipe files and gallery permissions that are no longer used, or applies
 * the selected frame in the media editor.
 */
class MediaStateHandler(
    private val target: Any,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val activity = target as MapActivity
                val status = p1 as AssetsManager.Status
                // When the assets are downloaded, reload them on the map
                when (status) {
                    // Any other status leaves the map as it is.
                    AssetsManager.Status.DOWNLOADED -> activity.mapModel().reloadAssets()
                    else -> {}
                }
            }

            1 -> {
                val repository = p1 as MediaRecipeRepository
                // Wait until all queued storage work has finished
                RecipeStorageExecutor.executor.submit(BarrierTask()).get()
                val context = repository.environment.context
                val mediaIds: MutableSet<String> = LinkedHashSet()
                val dirs = repository.dirs
                // A null listing, from a missing or unreadable directory, adds nothing.
                dirs.mediaDir.list()?.let { mediaIds.addAll(it) }

                val albums = dirs.albumsDir.listFiles()
                if (albums != null) {
                    for (album in albums) {
                        // Each album adds the file names in its photos subfolder, and these are
                        // matched the same way as names from the media directory.
                        val photos = File(album, "photos").list()
                        if (photos != null) {
                            mediaIds.addAll(photos)
                        }
                    }
                }

                val keptOutputFiles: MutableSet<String> = LinkedHashSet()
                val usedGalleryUris: MutableSet<String> = LinkedHashSet()
                val recipeFiles = dirs.recipesDir.listFiles()
                if (recipeFiles != null) {
                    for (file in recipeFiles) {
                        val id = file.name.removeSuffix(".json")
                        // A recipe file is kept only if it ends in .json and its name without that
                        // suffix is a known media id. For example, abc.json stays when abc exists,
                        // while abc.tmp or orphan.json is deleted.
                        if (file.name.endsWith(".json") && mediaIds.contains(id)) {
                            // A recipe that fails to load stays on disk but adds no gallery uri
                            // and no output, so its output file can be deleted below.
                            repository.loadRecipe(id)?.let { recipe ->
                                recipe.galleryUri?.let { usedGalleryUris.add(it) }
                                // A recipe's gallery uri counts as used even when its id is not in
                                // the target set; only keeping its output depends on that set.
                                if ((target as Set<*>).contains(id)) {
                                    recipe.outputFile?.let { keptOutputFiles.add(it) }
                                }
                            }
                        } else {
                            file.delete()
                        }
                    }
                }

                // Each file the filter built from the kept outputs returns is deleted, and a null
                // listing deletes nothing.
                val unusedOutputs = dirs.outputsDir.listFiles(UnreferencedFileFilter(keptOutputFiles))
                if (unusedOutputs != null) {
                    for (file in unusedOutputs) {
                        file.delete()
                    }
                }

                // Uris are compared as strings, so a persisted grant survives only when its uri
                // text exactly equals some recipe's gallery uri.
                val permissions = context.contentResolver.persistedUriPermissions
                val uris: MutableList<String> = ArrayList(permissions.size)
                val permissionIterator = permissions.iterator()
                while (permissionIterator.hasNext()) {
                    val permission = permissionIterator.next()
                    uris.add(permission.uri.toString())
                }

                val releasableUris: MutableList<String> = ArrayList()
                val uriIterator = uris.iterator()
                while (uriIterator.hasNext()) {
                    val uri = uriIterator.next()
                    if (!usedGalleryUris.contains(uri)) {
                        releasableUris.add(uri)
                    }
                }

                val releaseIterator = releasableUris.iterator()
                while (releaseIterator.hasNext()) {
                    val galleryUri = releaseIterator.next()
                    try {
                        // Only the read grant is released. A SecurityException for one uri is
                        // logged, and the remaining uris are still processed.
                        context.contentResolver.releasePersistableUriPermission(Uri.parse(galleryUri), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } catch (e: SecurityException) {
                        Log.d("MediaRecipes", "Failed to release $galleryUri: $e")
                    }
                }
            }

            else -> {
                val activity = target as MediaEditActivity
                val frame = p1 as Frame
                // The position is stored before updateFrame so the editor updates with the newly
                // chosen frame.
                activity.framePosition = frame.position
                activity.updateFrame()
            }
        }
        // Unit is returned for every kind, because the function type must return a value.
        return Unit
    }
}
