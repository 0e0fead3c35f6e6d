package app.callbacks

import android.content.Intent
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.callenor.api.RetrofitBuilder

class ServiceAuthAction(private val service: Any?, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (type) {
            0 -> {
                val service = this.service as TravelBoastNetworkService
                val isSignedIn = service.authManager.activeProvider.isLoggedIn()
                // The token is set on every call and cleared when signed out.
                RetrofitBuilder.authToken = if (isSignedIn) service.authManager.activeProvider.currentToken() else null

                // Only a change of sign-in state acts; only the switch to signed in starts a list
                // fetch.
                if (isSignedIn != service.wasSignedIn) {
                    service.wasSignedIn = isSignedIn
                    if (isSignedIn) {
                        try {
                            val intent = Intent(service, TravelBoastNetworkService::class.java)
                            intent.putExtra("COMMAND", TravelBoastNetworkService.Command.FETCH_LIST.toString())
                            service.startService(intent)
                        } catch (_: Exception) {
                            // Not started: the next call tries the fetch again.
                            service.wasSignedIn = false
                        }
                    }
                }
                return Unit
            }
            // Nothing built makes the other kind: it needs the absent app.media2.MediaLoader.
            // else -> {
            //     val context = (this.service as MediaLoader).context
            //     // A null loader context throws.
            //     return Handler(context!!.mainLooper)
            // }
            else -> return null
        }
    }
}
