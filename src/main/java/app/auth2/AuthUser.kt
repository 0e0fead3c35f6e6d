/*
 * Immutable value holding a signed-in user's token, name, email and photo URL.
 */
package app.auth2

data class AuthUser(
    val token: String,
    val name: String,
    val email: String,
    val photoUrl: String
)
