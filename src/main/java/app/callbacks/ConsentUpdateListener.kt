/*
 * Runs when the consent form is dismissed. Any form error is logged as its code and message. If
 * consent now allows ad requests and an app context exists, ads are initialized at most once. When
 * privacy options are required, the stored form callback runs and formRequired is set.
 */
package app.callbacks

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import io.belledex.travelboast.AdsInitializer

class ConsentUpdateListener : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(consentError: FormError?) {
        consentError?.let {
            Log.w(
                "ConsentManager",
                String.format(
                    "%s: %s",
                    it.errorCode,
                    it.message
                )
            )
        }
        // This reads ConsentHelper.consentInformation, which must already be assigned.
        if (ConsentHelper.consentInformation.canRequestAds()) {
            AdsInitializer.appContext?.let {
                // getAndSet(true) returns the old value, so initialize runs only if adsInitialized
                // was still false and adsLoading is set. The flag is left true either way.
                if (!AdsInitializer.adsInitialized.getAndSet(true)) {
                    if (AdsInitializer.adsLoading.get()) {
                        AdsInitializer.initialize(it)
                    }
                }
            }
        }

        if (ConsentHelper.consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        ) {
            ConsentHelper.formCallback?.invoke()
            ConsentHelper.formRequired = true
        }
    }
}
