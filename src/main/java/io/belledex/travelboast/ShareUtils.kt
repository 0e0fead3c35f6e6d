package io.belledex.travelboast

import android.app.Activity
import android.content.Intent

/** Opens the system's share sheet with [subject] and [text], either of which may be null. */
fun share(activity: Activity, subject: String?, text: String?) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
    subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
    text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
    activity.startActivity(Intent.createChooser(intent, null))
}
