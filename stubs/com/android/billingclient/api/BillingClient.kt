// A plain stand-in for the Google Play Billing Library (com.android.billingclient:billing), which
// is not served: only the members the app calls. There is no Play Store behind it: the connection
// is set up at once and nothing is ever purchased.
package com.android.billingclient.api

import android.content.Context

abstract class BillingClient {

    abstract fun startConnection(listener: BillingClientStateListener)

    object BillingResponseCode {
        const val OK = 0
    }

    class Builder internal constructor(private val context: Context) {
        fun build(): BillingClient = StandInBillingClient()
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

private class StandInBillingClient : BillingClient() {
    override fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingResult(val responseCode: Int)
