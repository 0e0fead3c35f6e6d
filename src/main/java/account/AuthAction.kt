/*
 * Returns one of three actions by kind: an APPLE sign-in start on the account fragment, a call to
 * the map screen's handleAction, or a new LocalGeocodingDao built from the database. The DAO
 * branch is the only one that returns a non-Unit value.
 */
package account

import app.auth2.AuthProvider
import geocoding.LocalGeocodingDao
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.geocoding.local.AppDatabase_Impl

class AuthAction(
    val owner: Any,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> (owner as AccountFragment).let {
            // dialogShown blocks a second start until something resets it.
            if (!it.dialogShown) {
                it.authManager.firebaseProvider.let { provider ->
                    it.dialogShown = true
                    provider.provider = AuthProvider.Provider.APPLE
                    provider.addListener(AuthCallback(it))
                }
            }
            Unit
        }

        1 -> {
            (owner as MapActivity).handleAction()
            Unit
        }

        else -> (owner as AppDatabase_Impl).let(::LocalGeocodingDao)
    }
}
