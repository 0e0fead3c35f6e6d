/*
 * Runs after a consent form closes. It logs any form error, starts ad initialization at most once
 * when consent allows ads, and invokes the privacy options form when that form is required.
 */
package app.handlers

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import io.belledex.travelboast.AdsManager

class ConsentFormDismissListener
    : ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormDismissed(formError: FormError?) {
        formError?.let {
            Log.w("ConsentManager", String.format("%s: %s", it.errorCode, it.message))
        }

        // Consent has been gathered.
        if (checkNotNull(ConsentHelper.consentInformation).canRequestAds()) {
            val context = AdsManager.appContext
            // The getAndSet runs only when a context exists, and it flips consentGathered to true
            // even when initRequested is false; initialize runs only for the first caller that
            // finds the flag unset.
            if (context != null && !AdsManager.consentGathered.getAndSet(true) && AdsManager.initRequested.get()) {
                AdsManager.initialize(context)
            }
        }

        val isPrivacyOptionsRequired =
            ConsentHelper.consentInformation?.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        // The form is invoked only if consentForm is non-null, but isShowing is set to true either
        // way.
        if (isPrivacyOptionsRequired) {
            ConsentHelper.consentForm?.invoke()
            ConsentHelper.isShowing = true
        }
    }
}
