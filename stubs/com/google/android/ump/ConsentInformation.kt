// A plain stand-in for Google's User Messaging Platform (com.google.android.ump), which is not
// served: only the types the app's consent code names. Its consent information is
// consent_sdk.zzj: no consent form is required, so ads may be requested, and no privacy options
// form is ever required or shown (consent_sdk.zza).
package com.google.android.ump

interface ConsentInformation {
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus

    fun canRequestAds(): Boolean

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class FormError(val errorCode: Int, val message: String)
