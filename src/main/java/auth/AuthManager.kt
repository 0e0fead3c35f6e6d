package auth

/** The application's sign-in: Firebase's Google and Apple sign-in and the internal test users. */
typealias AuthManager = app.auth2.AuthCoordinator
