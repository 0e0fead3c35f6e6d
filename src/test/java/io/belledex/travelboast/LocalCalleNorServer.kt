package io.belledex.travelboast

import callenorserver.CalleNorServer

/**
 * One local cloud routes server for the whole test run; the cloud API client reads callenor.baseUrl
 * once, at its first use.
 */
object LocalCalleNorServer {
    val server: CalleNorServer by lazy {
        CalleNorServer().also { System.setProperty("callenor.baseUrl", it.baseUrl()) }
    }
}
