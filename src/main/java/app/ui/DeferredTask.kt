/*
 * Runs one of four deferred jobs chosen by `flag`, casting `holder` to the type that job needs.
 * Flag 1 calls `ComponentActivity.R` and swallows only two exceptions recognised by their exact
 * messages. Flag 2 decides, from counters and timestamps in shared preferences, whether to show a
 * rating dialog, and updates those values when it does. Flag 3 or any unknown flag renews a video
 * preview.
 */
package app.ui

import androidx.activity.ComponentActivity
import androidx.fragment.app.p0_2
import app.callbacks.MiscTask
import app.callbacks.RateDialogFragment
import io.belledex.travelboast.AppServices
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.VideoPreviewActivity
import java.util.Date
import java.util.concurrent.TimeUnit

class DeferredTask (

    val holder      : Any,

    val flag        : Int) : Runnable {


    override fun run () {
        when (flag) {
            TASK_CAPTURE_COMPLETION -> {
                val toggle = holder as CropEffectProvider
                toggle.update(true)
            }
            TASK_SAFE_FINISH -> {
                val activity = holder as ComponentActivity

                try {
                    // Only an exact message match is ignored. Any other `IllegalStateException` or
                    // `NullPointerException`, including different wording, is rethrown.
                    ComponentActivity.R(activity)
                } catch (e: java.lang.IllegalStateException) {
                    when (e.message) {
                        "Can not perform this action after onSaveInstanceState" -> Unit
                        else -> {
                            throw e
                        }
                    }
                } catch (t: NullPointerException) {
                    when (t.message) {
                        "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference" -> Unit
                        else -> {
                            throw t
                        }
                    }
                }
            }
            TASK_RATING_DIALOG -> {
                val activity = holder as MapActivity

                // Once `RATING_DONE` is true, this branch never shows the dialog.
                if (AppServices.preferencesStorage.prefs.getBoolean("RATING_DONE", false)) return

                val ratingState = AppServices.preferencesStorage.ratingState()

                var needRatingCheck : Boolean = false

                // With a COMPLETED state, a stored value other than 127 (including the −1 default)
                // forces the check. Other states only store 127, so `needRatingCheck` stays false.
                if (ratingState === PreferencesStorage.State.COMPLETED) {

                    val previousVersionChecked = AppServices.preferencesStorage.prefs.getInt("RATING_REQUEST_VERSION", -1)

                    needRatingCheck = (previousVersionChecked ?: -1) != 127
                } else {
                    val editor = AppServices.preferencesStorage.prefs.edit()

                    editor.putInt("RATING_REQUEST_VERSION", 127)

                    editor.apply()
                }

                val videoCreated = AppServices.preferencesStorage.prefs.getInt("VIDEO_SAVING_COUNT", 0)

                // Without a forced check, at least 5 saved videos are required.
                if (needRatingCheck || videoCreated >= 5) {

                    val requestCount = AppServices.preferencesStorage.prefs.getInt("RATING_REQUEST_COUNT", 0)

                    // Counts 0 through 3 pass. Each showing increments the count, so after four
                    // showings, only a forced check gets through.
                    if (needRatingCheck || requestCount <= 3) {

                        val requestTime : Long = AppServices.preferencesStorage.prefs.getLong("RATING_REQUEST_TIME", -1)

                        val d = if (requestTime == -1L) null else Date(requestTime)

                        // The absolute difference also handles a stored time in the future. Days
                        // are truncated, so 9.9 days counts as 9 and still blocks the dialog.
                        val daysFromLastRequest : Long? = d?.let { TimeUnit.DAYS.convert(Math.abs(Date().time - it.time) , TimeUnit.MILLISECONDS) }

                        // The dialog goes ahead when there is no earlier request or the last one
                        // was at least 10 days ago.
                        if (needRatingCheck || !(daysFromLastRequest != null && daysFromLastRequest < 10)) {

                            val currentDate = Date()

                            val editor = AppServices.preferencesStorage.prefs.edit()

                            editor.putLong("RATING_REQUEST_TIME", currentDate.time)

                            editor.apply()

                            // The count is reread from preferences, which gives the same value as
                            // `requestCount`.
                            AppServices.preferencesStorage.prefs
                                    .edit()
                                    .putInt("RATING_REQUEST_COUNT", AppServices.preferencesStorage.prefs.getInt("RATING_REQUEST_COUNT", 0) + 1)
                                    .apply()

                            // Remember the app version the rating was requested for.
                            val editor1 = AppServices.preferencesStorage.prefs.edit()

                            editor1.putInt("RATING_REQUEST_VERSION", 127)

                            editor1.apply()

                            val rateDialog = RateDialogFragment()

                            // The dialog's rating listener is `MiscTask` with flag 1 for this
                            // activity.
                            rateDialog.ratingListener = MiscTask(activity, 1)

                            val fragmentManager = activity.Z()

                            val transaction = p0_2.b(fragmentManager, fragmentManager)

                            transaction.e(0, rateDialog, "Rate tag", 1)

                            transaction.i(true)
                        }
                    }
                }
            }
            else -> {
                // Sets `renewRequested` before calling `renewPreview`.
                val activity = holder as VideoPreviewActivity

                activity.renewRequested = true

                activity.renewPreview()
            }
        }
    }

    companion object {

        /**
         * Flag values outside 0–2, not only 3, reach the video branch.
         */
        val TASK_CAPTURE_COMPLETION  =  0
        val TASK_SAFE_FINISH         =  1
        val TASK_RATING_DIALOG       =  2
        val TASK_RENEW_VIDEO         =  3
    }
}
