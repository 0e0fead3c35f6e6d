package app.tracks

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * The system file picker that activity starts with PICK_REQUEST: the picked file comes back
 * through the activity's onActivityResult to handler.
 */
class FileSelection(val activity: Activity, private val handler: (FileResult) -> Unit) {
    class FileResult(val uri: Uri)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode == PICK_REQUEST && resultCode == Activity.RESULT_OK && uri != null) handler(FileResult(uri))
    }

    companion object {
        const val PICK_REQUEST = 702
    }
}
