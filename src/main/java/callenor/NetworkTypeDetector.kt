/*
 * Classifies the active network as WIFI, MOBILE or OTHER from its ConnectivityManager
 * capabilities.
 */
package callenor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkTypeDetector(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun getNetworkType(): NetworkType {
        // No active network yields OTHER, and so do missing capabilities below.
        val activeNetwork = connectivityManager.activeNetwork ?: return NetworkType.OTHER

        return connectivityManager.getNetworkCapabilities(activeNetwork)?.let { capabilities ->
            when {
                // Any unmetered network counts as WIFI even without a Wi-Fi transport. Every other
                // network with capabilities is MOBILE.
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                -> NetworkType.WIFI

                else -> NetworkType.MOBILE
            }
        } ?: NetworkType.OTHER
    }
}
