package app.callbacks

import androidx.lifecycle.lifecycleScope

import app.auth2.AuthCoordinator
import app.auth2.AuthSession
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.PurchaseQueryManager
import app.callenor.RouteLoader

/**
 * Deferred action selected by [kind]:
 * - 0 creates a [RouteLoader] for a [MapActivity],
 * - 1 disables the title text of a [PremiumModelActivity] and queries purchases,
 * - otherwise picks the active session of an [AuthCoordinator] and notifies its listeners.
 *
 * @property target The object the action works on.
 * @property kind Selects the action.
 */
class DeferredActionRunner(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // kind decides which type target is cast to. A mismatched pair throws ClassCastException.
        when (kind) {
            0 -> {
                val mapActivity = target as MapActivity
                val scope = mapActivity.lifecycleScope
                val preferencesStorage = mapActivity.preferencesStorage
                return RouteLoader(scope, preferencesStorage)
            }

            1 -> {
                val premiumModelActivity = target as PremiumModelActivity
                // The title is disabled before the purchase query starts.
                premiumModelActivity.binding.titleText.setEnabled(false)
                PurchaseQueryManager.queryPurchases(PremiumResultHandler(premiumModelActivity))
                return Unit
            }

            else -> {
                val authCoordinator = target as AuthCoordinator
                val provider = authCoordinator.firebaseProvider
                var authenticatedProvider: AuthSession? = null
                // firebaseProvider is checked first. If neither provider is authenticated,
                // firebaseProvider is still chosen.
                for (candidateProvider in listOf(provider, authCoordinator.sessionProvider)) {
                    if (candidateProvider.isAuthenticated()) {
                        authenticatedProvider = candidateProvider
                        break
                    }
                }
                authCoordinator.activeProvider = authenticatedProvider ?: provider
                // Listeners run only after activeProvider is set, so each one sees the new
                // provider.
                val it = authCoordinator.listeners.iterator()
                while (true) {
                    if (!it.hasNext()) {
                        return Unit
                    }
                    it.next()()
                }
            }
        }
    }
}
