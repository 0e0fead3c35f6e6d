// A plain stand-in for the internals of Google's User Messaging Platform that the app calls
// (app.handlers.ConsentHelper): the consent information answers that no privacy options form is
// required, and showing the form opens nothing and tells the listener it was dismissed, with no
// error.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation

/** The consent information. */
class zzj : ConsentInformation {
    override val privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED

    override fun canRequestAds() = true
}

/** The SDK's entry (zza(context)), its consent information (zzb()), its form manager (zzc()) and the privacy options form (zze). */
class zza private constructor() {
    fun zzb() = zzj()

    fun zzc(): zza = this

    fun zze(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) = listener.onConsentFormDismissed(null)

    companion object {
        @JvmStatic
        fun zza(context: Context) = zza()
    }
}
