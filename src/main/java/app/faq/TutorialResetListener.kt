/*
 * When the dialog button is clicked, marks the user as new, sets the RESTART_TUTORIAL flag
 * (written asynchronously by apply), then leaves the screen through goBack.
 */
package app.faq

import android.content.DialogInterface
import io.belledex.travelboast.PreferencesStorage

class TutorialResetListener(val fragment: FaqFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, position: Int) {
        fragment.preferencesStorage.userState = PreferencesStorage.UserState.NEW_USER
        fragment.preferencesStorage.preferences.edit()
            .putBoolean("RESTART_TUTORIAL", true)
            .apply()
        fragment.goBack()
    }
}
