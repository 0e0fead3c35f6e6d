/*
 * Drives picking and editing media through result launchers that the constructor registers on the
 * activity. AndroidX requires that registration to happen before the activity is started. A
 * gallery pick goes to UriResultHandlerRef, which either reports the image directly or opens the
 * editor. EditorResultHandler turns the editor's answer into onResult or onCanceled. reEdit
 * resolves a saved result off the main thread with ResolveMediaJob, then opens the editor with the
 * stored state, reopens the gallery, or asks for storage permission. When it asks for permission
 * it keeps a PendingReEdit, which PermissionResultHandler replays once permission is granted.
 */
package app.media

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import app.media2.MediaEditorFactory
import app.media2.MediaItem
import app.media2.SourceFingerprint
import app.mediaedit.MediaEditResult
import app.mediaedit.PickProfile
import io.belledex.travelboast.VideoTrimActivity
import io.belledex.travelboast.mediaeditor.MediaEditContract
import io.belledex.travelboast.mediaeditor.MediaEditRequest
import io.belledex.travelboast.mediaeditor.MediaEditState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yl.CropRect
import java.io.File

class MediaPicker(private val activity: ComponentActivity) {
    /**
     * Goes into every PickProfile; IMAGE_NO_CROP lets picked images bypass the editor.
     */
    var pickMode = PickMode.ANY
    /**
     * Set by EditorResultHandler from the last accepted editor result.
     */
    var acceptedEditState: MediaEditState? = null
    var acceptedOutputName: String? = null
    var acceptedMediaKind: MediaKind? = null

    // Default for the editor's cutout toggle.
    var cutoutDefaultOn: Boolean = false

    /**
     * Passed with cutoutDefaultOn into each PickProfile built for the editor.
     */
    var trimCutoutToSubject: Boolean = true

    // Invoked right before the editor opens on a re-edited source.
    var beforeEdit: (() -> Unit)? = null

    /**
     * Holds the arguments of a reEdit that resolved to NoMedia until the permission answer
     * arrives.
     */
    private var pendingReEdit: PendingReEdit? = null

    /**
     * Receives both direct image picks and accepted editor results.
     */
    var onResult: ((PickResult) -> Unit)? = null

    /**
     * Called for an empty gallery pick, an undeterminable media type, a discarded edit or a denied
     * permission.
     */
    var onCanceled: (() -> Unit)? = null

    private lateinit var galleryLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Registered during construction like the other launchers, because it is initialized in its
     * declaration.
     */
    private val editorLauncher: ActivityResultLauncher<MediaEditRequest> = activity.registerForActivityResult(
        MediaEditContract(),
        EditorResultHandler(this)
    )
    private lateinit var galleryPermissionLauncher: ActivityResultLauncher<String>

    init {
        galleryLauncher = activity.registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri ->
            if (uri != null) UriResultHandlerRef(this).invoke(uri) else onCanceled?.invoke()
        }
        galleryPermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            PermissionResultHandler(this)
        )
    }

    /**
     * Copies the result's origin fields into PickResult; the duration falls back to 0.0 when there
     * is no state.
     */
    private class EditorResultHandler(private val receiver: MediaPicker) : (MediaEditResult?) -> Unit {
        override fun invoke(edited: MediaEditResult?) {
            if (edited != null) {
                // The output name is the last path segment of the edited URI.
                receiver.acceptedOutputName = edited.uri.lastPathSegment
                receiver.acceptedEditState = edited.state
                receiver.onResult?.invoke(PickResult(edited.uri, edited.origin?.copyName, edited.state?.trimDurationMs() ?: 0.0, edited.origin?.fingerprint, edited.origin?.galleryUri, edited.cropRect))
            } else {
                receiver.onCanceled?.invoke()
            }
        }
    }

    private class UriResultHandlerRef(private val receiver: MediaPicker) : (Uri) -> Unit {
        override fun invoke(uri: Uri) {
            // When the media type can't be determined, the pick is reported through onCanceled.
            val isVideo = MediaEditorFactory.isVideoUri(receiver.activity, uri) ?: run {
                receiver.onCanceled?.invoke()
                return
            }
            // Videos always open the editor, whatever pickMode is.
            if (!isVideo && receiver.pickMode == PickMode.IMAGE_NO_CROP) {
                // Images without cropping skip the editor.
                receiver.onResult?.invoke(PickResult(uri, null, 0.0, null, null, null))
            } else receiver.editorLauncher.launch(MediaEditorFactory.buildEditorConfig(PickProfile(receiver.pickMode, receiver.cutoutDefaultOn, receiver.trimCutoutToSubject), uri, isVideo))
        }
    }

    /**
     * A replayed reEdit passes skipPermissionCheck = true, so ResolveMediaJob skips its permission
     * check and does not return NoMedia again.
     */
    private class PermissionResultHandler(private val receiver: MediaPicker) : (Boolean) -> Unit {
        override fun invoke(granted: Boolean) {
            if (granted) {
                receiver.pendingReEdit?.let {
                    receiver.canReEdit = true
                    receiver.reEdit(it.name, it.kind, it.state, skipPermissionCheck = true)
                }
                // The pending request is cleared after a grant, even when none was stored.
                receiver.pendingReEdit = null
            } else receiver.onCanceled?.invoke()
        }
    }

    /**
     * For a direct image pick only sourceUri is set; the duration is 0.0.
     */
    class PickResult(val sourceUri: Uri, val fileName: String?, val sourceDurationMs: Double, val fingerprint: SourceFingerprint?, val galleryUri: String?, val cropRect: CropRect?)

    private class PendingReEdit(val name: String, val kind: MediaKind, val state: MediaEditState)

    /**
     * Set to false when a resolved local file has vanished; reset to true before a replay after a
     * permission grant.
     */
    var canReEdit: Boolean = true

    // Opens the gallery picker again.
    fun reopenPicker() {
        // Both images and videos are offered; UriResultHandlerRef tells them apart later.
        galleryLauncher.launch(arrayOf("image/*", "video/*"))
    }

    /**
     * Decides video or image from name, resolves the stored item on Route.ioDispatcher, then acts
     * on the MediaItem back on the lifecycle scope.
     */
    fun reEdit(name: String, kind: MediaKind, state: MediaEditState, skipPermissionCheck: Boolean = false) {
        val isVideo = VideoTrimActivity.VideoFileChecker.isVideoFile(File(name))
        activity.lifecycleScope.launch {
            val item = withContext(Route.ioDispatcher) {
                ResolveMediaJob(activity, name, isVideo, state, skipPermissionCheck).run()
            }
            when (item) {
                is MediaItem.NoMedia -> {
                    pendingReEdit = PendingReEdit(name, kind, state)
                    galleryPermissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE")
                }
                is MediaItem.LocalMedia -> if (item.file?.exists() == false) {
                    canReEdit = false
                    reopenPicker()
                } else {
                    // A local file takes precedence; otherwise the stored gallery URI string is
                    // parsed.
                    val uri = item.file?.let { it.toUri() } ?: Uri.parse(item.galleryUri)
                    beforeEdit?.invoke()
                    // The base config is overridden with the stored state, origin, notice and
                    // packedAlpha flags, and a fixed maxDurationMs.
                    editorLauncher.launch(
                        MediaEditorFactory.buildEditorConfig(PickProfile(pickMode, cutoutDefaultOn, trimCutoutToSubject), uri, isVideo)
                            .copy(
                                maxDurationMs = 10000L,
                                initialState = item.state, reEdit = true, origin = item.origin, sourceNotice = item.sourceNotice,
                                packedAlpha = item.packedAlpha
                            )
                    )
                }
            }
        }
    }
}
