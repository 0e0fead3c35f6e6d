/*
 * Keeps consent state in one singleton shared by the consent callbacks. consentInformation is
 * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
 */
package app.callbacks

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzj

object ConsentHelper {
    lateinit var consentInformation: zzj
    var formCallback: CompositeInvokable? = null
    var formRequired: Boolean = false

    var adsStarted = false
    var loading = false

    @JvmStatic
    fun showPrivacyOptionsForm(activity: FragmentActivity) {
        zza.zza(activity).zzc().zze(activity, PrivacyFormDismissListener())
    }
}
