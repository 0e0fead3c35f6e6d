package geocoding.model

import app.profile.AccountFragment
import io.belledex.travelboast.geocoding.local.AppDatabase_Impl

/**
 * Kind 0 builds the DAO for the given database; any other kind signs out
 * through the given fragment's auth manager.
 */
class DeferredAction(
    val target: Any,
    val kind: Int,
) : () -> Any {
    /**
     * The cast is chosen by kind, so a target of the wrong type for its kind throws
     * ClassCastException here.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> return AppDatabaseDao(target as AppDatabase_Impl);
            else -> {
                (target as AccountFragment).authManager.primary.signOut();
                return Unit;
            }
        }
    }
}
