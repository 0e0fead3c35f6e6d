package signing

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import java.io.EOFException

/**
 * Signs each request with [signer] at the time given by [SkewClock]. A 2xx response is passed to
 * [SkewClock.record]. A 403 whose body mentions `RequestTimeTooSkewed` or `SignatureDoesNotMatch`
 * is passed to it as well, and the request is then signed again and retried once.
 */
public class SkewRetryInterceptor(
    private val signer: AwsSigV4Signer,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val first = chain.proceed(signer.sign(original, SkewClock.now()))

        if (first.code in 200..299) {
            SkewClock.record(first)
            return first
        }

        if (first.code == 403) {
            val body = first.body!!
            // Peeking reads up to 4096 bytes without consuming them, so a 403 returned unchanged
            // still has its full body.
            val peeked = body.source().peek()
            val buffer = Buffer()
            peeked.request(4096L)
            // Capped at what is buffered, so a body shorter than 4096 bytes does not raise
            // EOFException.
            var remaining = minOf(4096L, peeked.buffer.size)
            while (remaining > 0L) {
                val read = peeked.read(buffer, remaining)
                if (read == -1L) throw EOFException()
                remaining -= read
            }
            val peekedBody = buffer.asResponseBody(body.contentType(), buffer.size).string()
            if (peekedBody.contains("RequestTimeTooSkewed") ||
                peekedBody.contains("SignatureDoesNotMatch")
            ) {
                // Recorded before signing again, so the retry uses the clock as updated from this
                // response.
                SkewClock.record(first)
                // The first response is closed before the next proceed; the retry happens once,
                // and its response is returned whatever its code.
                first.close()
                return chain.proceed(signer.sign(original, SkewClock.now()))
            }
        }

        return first
    }
}
