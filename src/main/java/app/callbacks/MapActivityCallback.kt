/*
 * One callback type whose mode picks one of four jobs: apply a cropped photo, open a loaded route
 * in a new map screen, size a tutorial hint, or prune stored media recipes. Target and input are
 * cast to the types each mode expects, so a mode paired with the wrong objects throws
 * ClassCastException. In the last mode the target is a set of recipe names whose copies are kept.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import app.media2.MediaPicker
import app.media2.MediaRecipes
import app.media2.NameExclusionFilter
import app.media2.RecipeRunner
import app.media2.RecipeSyncTask
import app.callenor.RouteLoader
import io.belledex.travelboast.MapActivity
import java.io.File

class MapActivityCallback(val target: Any, val mode: Int) : Function1<Any, Unit> {
    override fun invoke(input: Any) {
        when (mode) {
            0 -> {
                val activity = target as MapActivity
                val cropResult = input as MediaPicker.CropResult
                // If there is no photo editor, the crop is dropped.
                activity.photoEditor?.onPhotoCropped(cropResult.uri)
            }
            1 -> {
                val activity = target as MapActivity
                val result = input as RouteLoader.Result
                when (result) {
                    is RouteLoader.Success -> {
                        activity.preferencesStorage.setRoute(result.route)
                        activity.preferencesStorage.setRouteName("")
                        val intent = Intent(activity, MapActivity::class.java)
                        intent.putExtra("io.belledex.travelboast.EXTRA_LOAD_ROUTE", true)
                        // CLEAR_TOP removes activities stacked above an existing MapActivity in
                        // the task.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        activity.startActivity(intent)
                    }
                    is RouteLoader.Error -> {
                        Toast.makeText(activity, "Error: ${result.error}", Toast.LENGTH_LONG).show()
                    }
                }
            }
            2 -> {
                val activity = target as MapActivity
                val view = input as TextView
                // The hint width is 250 dp, converted to pixels for this activity.
                TutorialViews.setHintWidth(activity, view, TutorialViews.dpToPx(250, activity))
            }
            else -> {
                // Removes orphaned recipe files and thumbnails, then releases URI grants no recipe still uses
                val recipes = input as MediaRecipes
                // Blocks until the RecipeSyncTask finishes on the recipe executor, so the scan
                // below sees its results.
                RecipeRunner.executor.submit(RecipeSyncTask()).get()
                val context = recipes.owner.context
                // Holds the names of files in the temp dir and in each media subfolder's photos
                // folder. A recipe survives only if its name is in this set.
                val set = LinkedHashSet<String>()
                val dirs = recipes.dirs
                dirs.tempDir.list()?.let { set.addAll(it) }
                dirs.mediaRoot.listFiles()?.forEach { dir ->
                    File(dir, "photos").list()?.let { set.addAll(it) }
                }
                val keptCopies = LinkedHashSet<String>()
                val galleryUris = LinkedHashSet<String>()
                dirs.recipeDir.listFiles()?.forEach { file ->
                    val name = file.name.removeSuffix(".json")
                    // Example: "a1.json" is kept only if "a1" was found above. Every other file in
                    // the recipe dir, including non-JSON files, is deleted.
                    if (file.name.endsWith(".json") && set.contains(name)) {
                        val recipe = recipes.load(name)
                        if (recipe != null) {
                            recipe.galleryUri?.let { galleryUris.add(it) }
                            // Gallery URIs are kept for every loaded recipe, but copy names only
                            // for recipes named in the target set.
                            if ((target as Set<*>).contains(name)) {
                                recipe.copyName?.let { keptCopies.add(it) }
                            }
                        }
                    } else {
                        file.delete()
                    }
                }
                // Deletes each thumbnail the filter accepts; keptCopies is passed to it as names
                // to exclude.
                dirs.thumbDir.listFiles(NameExclusionFilter(keptCopies))?.forEach { it.delete() }
                val uris = context.contentResolver.persistedUriPermissions.map { it.uri.toString() }
                val staleUris = uris.filter { !galleryUris.contains(it) }
                for (galleryUri in staleUris) {
                    try {
                        context.contentResolver.releasePersistableUriPermission(Uri.parse(galleryUri), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } catch (e: SecurityException) {
                        Log.d("MediaRecipes", "Failed to release $galleryUri: $e")
                    }
                }
            }
        }
    }
}
