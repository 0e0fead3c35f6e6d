/*
 * Reruns an archive sync until it succeeds, is cancelled, meets an error that is not retryable, or
 * reaches maxAttempts. Between tries it waits with exponential backoff plus random jitter, through
 * a replaceable delayFunction.
 */
package app.assets

import kotlinx.coroutines.delay
import yp.k_2
import java.util.concurrent.CancellationException
import kotlin.random.Random

class RetryPolicy(
    val maxAttempts: Int = 3,
    val baseDelayMillis: Long = 1000L,
    val jitterRatio: Double = 0.25,
    val random: kotlin.random.Random = Random.Default,
    val delayFunction: suspend (Long) -> Unit = { delay(it) },
    ) {

    suspend fun retry(block: ArchiveBatchCoroutine) {
        var attempt = 1
        while (true) {
            try {
                return block(attempt)
            } catch (exception: CancellationException) {
                throw exception
            } catch (throwable: Throwable) {
                // The final failure, or one that is not retryable, is rethrown unchanged.
                if (attempt >= maxAttempts || !retryable(throwable)) throw throwable
                // With the defaults, attempt 2 doubles 1000 to 2000 ms with 500 ms of jitter. The
                // delay is then drawn from 1500 to 2500 inclusive, because nextLong's upper bound
                // is exclusive.
                val exponentialDelay = baseDelayMillis * (1L shl (attempt - 1))
                val jitter = (exponentialDelay * jitterRatio).toLong()
                val delayMillis = random.nextLong(exponentialDelay - jitter, exponentialDelay + jitter + 1)
                delayFunction(delayMillis)
            }
            attempt++
        }
    }

    // Responses with a status below 500 are not retried.
    private fun retryable(throwable: Throwable): Boolean = when (throwable) {
        is k_2 -> throwable.a >= 500
        is HttpStatusException -> throwable.statusCode >= 500
        else -> true
    }

}
