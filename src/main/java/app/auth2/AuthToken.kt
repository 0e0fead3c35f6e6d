package app.auth2

/** What a failed sign-in tells: its message, shown to the user. */
class AuthToken(val message: String)
