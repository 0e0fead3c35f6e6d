package app.handlers

import android.util.Log
import io.belledex.travelboast.AdsManager

class ConsentFormDismissListener
    : zd.b_2.a_2 {

    // Only a non-null error is logged; the consent and privacy checks below run either way.
    override fun a(formError: zd.e_2?) {
        formError?.let {
            Log.w("ConsentManager", String.format("%s: %s", it.a, it.b))
        }

        // Consent has been gathered.
        if (checkNotNull(ConsentHelper.consentInformation).canRequestAds()) {
            val context = AdsManager.appContext
            if (context != null && AdsManager.consentGathered.getAndSet(true) && AdsManager.initRequested.get()) {
                AdsManager.initialize(context)
            }
        }

        val isPrivacyOptionsRequired =
            ConsentHelper.consentInformation?.privacyOptionsRequirementStatus == zd.c_2.c_3.REQUIRED
        // When privacy options are required, the stored form callback is invoked and isShowing is
        // set after it.
        if (isPrivacyOptionsRequired) {
            ConsentHelper.consentForm?.invoke()
            ConsentHelper.isShowing = true
        }
    }
}
