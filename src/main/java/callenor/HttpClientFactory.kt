package callenor

import ch.c_2
import network.TesterDns
import po.j_2
import po.x_2
import po.y_2
import app.threads.b_2
import java.util.concurrent.TimeUnit

/**
 * Passed to lazy, so the client is built once, on first access.
 */
class HttpClientFactory(val owner: CalleNorClient) : () -> x_2 {
    override fun invoke(): x_2 {
        val builder = x_2.a_2().apply {
            b(TesterDns(ServerIpProvider(owner)))
            // Only HTTP/1.1 is offered.
            c(c_2.l(y_2.HTTP_1_1))
            b = j_2(0, 1L, TimeUnit.SECONDS)
            f = false
            v = b_2.b("timeout", 10L, TimeUnit.SECONDS)
            a(5L, TimeUnit.SECONDS)
            d(10L)
            f(10L)
        }
        return x_2(builder)
    }
}
