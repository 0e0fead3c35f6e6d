/*
 * Turns a callback registration into a Flow that forwards each value and cancels the registration
 * when collection ends.
 */
package com.mapbox.bindgen

import com.mapbox.common.Cancelable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object SignalPublisher {
  fun <Output> create(register: ((Output) -> Unit) -> Cancelable): Flow<Output> =
    callbackFlow {
      val cancelable =
        try {
          register { trySend(it) }
        } catch (e: Exception) {
          // If register throws, the flow closes with that exception, so collectors receive it.
          close(e)
          return@callbackFlow
        }
      awaitClose { try { cancelable.cancel() } catch (_: Exception) {} }
    }
}
