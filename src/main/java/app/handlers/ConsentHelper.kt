/*
 * Holds shared consent state flags and starts the consent form flow for an activity, passing a
 * ConsentErrorLogger as the error listener; nothing here sets the flags.
 */
package app.handlers

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzj

object ConsentHelper {
    @JvmField var consentForm: (() -> Unit)? = null
    @JvmField var consentInformation: zzj? = null
    @JvmField var isInitialized: Boolean = false
    @JvmField var isLoading: Boolean = false
    @JvmField var isShowing: Boolean = false

    @JvmStatic
    fun loadConsentForm(activity: FragmentActivity) {
        var errorListener: ConsentErrorLogger = ConsentErrorLogger()
        zza.zza(activity).zzc().zze(activity, errorListener)
    }
}
