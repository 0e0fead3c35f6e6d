/*
 * Locks an activity to portrait orientation unless the isTablet boolean resource is true, so
 * tablets can still rotate.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import io.belledex.travelboast.R

@SuppressLint("SourceLockedOrientationActivity")
fun Activity.lockPortraitIfPhone() {
    if (!resources.getBoolean(R.bool.isTablet)) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
