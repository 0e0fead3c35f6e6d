package network

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * OkHttp DNS resolver that resolves a fixed sentinel hostname to the address returned by
 * [produce]; every other hostname goes to the system resolver.
 */
internal class TesterDns(
    private val produce: () -> String,
) : Dns {
    private val sentinelHost: String = "sentinel-host.example"

    override fun lookup(hostname: String): List<InetAddress> {
        if (hostname.equals(sentinelHost, ignoreCase = true)) {
            val ip = produce()
            // A blank address is reported as an unknown host, the failure type OkHttp expects from
            // a lookup.
            if (ip.isBlank()) throw UnknownHostException("Tester IP is empty")
            return listOf(InetAddress.getByName(ip))
        }
        return try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            throw UnknownHostException("${"Broken system behaviour for dns lookup of "}$hostname").apply { initCause(e) }
        }
    }
}
