/*
 * Wraps the manager's profile fetch as a suspendable action, and that fetch swallows errors.
 */
package app.profile

internal class FetchProfileAction(private val manager: ProfileManager) {
    suspend fun run() = manager.fetchProfile()
}
