/*
 * Offers static helpers on Utils' companion object: darkening a color, unwrapping or starting
 * coroutine continuations, and testing a URL host for feedback pages.
 */
package app.util

import android.graphics.Color

import d9.m_2

import go.i

import jo.q_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

import yh.a_2

open class Utils : m_2 {

	companion object {

		@JvmStatic
		fun darkenColor(color: Int) = FloatArray(3).also { values ->
			Color.colorToHSV(color, values)
			// The HSV value is scaled by 0.75 and passed with bounds 0 and 1. For example, 0.8
			// becomes 0.6, while hue, saturation and alpha stay unchanged.
			values[2] = i.f(values[2] * (1f - 0.25f), 0f, 1f)
		}.let { values ->
			Color.HSVToColor(Color.alpha(color), values)
		}

		@JvmStatic
		@Suppress("UNCHECKED_CAST")
		fun <T> interceptedOrSelf(continuation: Continuation<T>): Continuation<T> {
			// Only an rn.c_2 whose intercepted() is non-null is replaced. Any other continuation
			// is returned as given.
			val impl = continuation as? rn.c_2
			if (impl != null) {
				val intercepted = impl.intercepted()
				if (intercepted != null) {
					return intercepted as Continuation<T>
				}
			}
			return continuation
		}

		// Starts the block directly, wrapping the completion in a continuation suited to its context.
		@JvmStatic
		@Suppress("UNCHECKED_CAST")
		fun <R, T> runInCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Any? {
			val context = completion.context
			// An empty context gets the qn.b_2 wrapper. Any other context is passed into qn.c_2
			// together with the completion.
			val continuation: Continuation<Any?> =
				if (context === EmptyCoroutineContext) {
					qn.b_2(completion as Continuation<Any?>)
				} else {
					qn.c_2(completion as Continuation<Any?>, context)
				}
			// Invoking the suspend lambda as a plain Function2 runs it at once; the result is
			// either its value or the coroutine suspension marker.
			return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, continuation)
		}

		@JvmStatic
		fun isMapboxFeedbackUrl(url: a_2): Boolean {
			val host = url.b
			// True only when q_2.x holds for "mapbox.com" and also for either "feedback" or
			// "contribute" on the same host.
			return (q_2.x(host, "mapbox.com", false) &&
				(q_2.x(host, "feedback", false) || q_2.x(host, "contribute", false)))
		}
	}
}
