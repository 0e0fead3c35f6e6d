/*
 * Runs one of two actions picked by mode, with target cast to match it. Mode 0 saves the current
 * user together with any pending profile update. Every other mode ends the map tutorial and shows
 * a congratulations dialog.
 */
package account

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.adapters.StringJoiner
import app.callbacks.NoOpDismissClickListener
import app.callbacks.ReloadOnDismissListener
import app.ui.FunctionRunnable
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class ProfileOrTutorialAction(private val target: Any, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Save the current user on the main thread
                val profile = target as ProfileScreen
                val user = profile.profileManager.getUser()
                val pic = profile.profileManager.pendingUpdate
                // With no signed-in user nothing is saved and the pending update is left as it is.
                if (user != null) {
                    val saveRun = SaveUserAction(profile, user, pic)
                    // Handler.post queues the save on the main looper, so even a call from the
                    // main thread saves only after this method returns.
                    Handler(Looper.getMainLooper()).post(FunctionRunnable(saveRun, 1))
                }
            }
            else -> {
                // Tutorial finished: show the congratulations dialog
                val activity = target as MapActivity
                // The tutorial is closed and its views reset before the dialog appears, so the
                // dialog shows over the normal map.
                activity.closeTutorial()
                activity.resetTutorialViews()
                val title = activity.getResources().getString(R.string.tutorial_congratulations_dialog_title)
                val message = activity.getResources().getString(R.string.tutorial_congratulations_dialog_message)
                // The dialog text is built from the title and the message, with a newline as
                // separator.
                val finalText = StringJoiner.join(title, "\n", message)
                val builder = AlertDialog.Builder(activity, R.style.MyDialog)
                builder.b(R.string.tutorial_title)
                builder.a.f = finalText
                val positive = builder.setPositiveButton(android.R.string.ok, NoOpDismissClickListener())
                positive.a
                    .apply {
                        this.m = false
                        this.n = ReloadOnDismissListener(activity)
                    }
                positive.c()
            }
        }
    }
}
