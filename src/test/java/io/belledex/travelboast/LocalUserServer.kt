package io.belledex.travelboast

import userserver.UserServer

/**
 * One local user server for the whole test run; the user API client reads user.baseUrl once, at
 * its first use. Its moderator approves a change at the first read after it.
 */
object LocalUserServer {
    val server: UserServer by lazy {
        UserServer().also {
            it.moderationDelayMillis = 0
            System.setProperty("user.baseUrl", it.baseUrl())
        }
    }
}
