/*
 * Collects standalone helpers for text spans, null and close handling, ASCII-only case work,
 * simple geometry, reflection guarding and plugin lookup. MiscUtils drives the billing setup: it
 * records the connection result in PurchaseQueryManager's shared state. On success it requests
 * details for two subscription products; otherwise it notifies that billing is not ready.
 */
package app.misc

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import androidx.activity.n0_2
import com.android.billingclient.api.d_2
import com.android.billingclient.api.f_2
import com.google.android.gms.internal.play_billing.zzca
import gestures.GestureHandler
import io.belledex.travelboast.PurchaseQueryManager
import plugins.PluginProvider
import java.io.Closeable
import java.lang.reflect.Method
import java.util.HashSet

/**
 * Bolds every occurrence of substring. Indices come from text, so builder must hold the same
 * characters at the same positions. For "aXaXa" with "a", spans land at 0, 2 and 4.
 */
fun applyBoldSpan(builder: SpannableStringBuilder, text: String, substring: String) {
    var startIndex = 0
    while (startIndex < text.length) {
        val start = text.indexOf(substring, startIndex)
        val end = start + substring.length
        if (start != -1 && end <= text.length) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Taking at least start + 1 keeps an empty substring from looping forever. Each index
            // then gets a zero-length span.
            startIndex = maxOf(end, start + 1)
        } else {
            break
        }
    }
}

fun Any?.requireNotNull(message: String?) {
    if (this == null) {
        throw NullPointerException(message)
    }
}

/**
 * With no pending throwable, a close failure propagates. With one, the close failure is handed to
 * n0_2.a together with it and is not rethrown, so the original throwable stays the one the caller
 * sees.
 */
fun Closeable?.closeWithSuppressed(throwable: Throwable?) {
    if (this != null) {
        if (throwable == null) {
            close()
        } else {
            try {
                close()
            } catch (catchedException: Throwable) {
                n0_2.a(throwable, catchedException)
            }
        }
    }
}

fun Method.returnsType(clazz: Class<*>): Boolean = returnType == clazz

fun CharSequence.equalsIgnoreAsciiCase(string: String): Boolean {
    if (this === string) {
        return true
    }

    val currentLength = this.length
    if (currentLength == string.length) {
      for (index in 0 until currentLength) {
        val currentChar = this[index]
        val otherChar = string[index]
        if (currentChar != otherChar) {
          // Offset from 'a' after folding to lower case; anything >= 26 is not a letter
          val folded = ((currentChar.code or 0x20) - 'a'.code).toChar()
          // OR-ing 0x20 folds upper to lower case. For example, 'A' (65) becomes 97, minus 'a'
          // gives 0, matching 'a'. Digits and symbols land at 26 or above, or wrap below zero to a
          // large char, so they match only when exactly equal.
          if (folded >= '\u001a' || folded != ((otherChar.code or 0x20) - 'a'.code).toChar()) {
            return false
          }
        }
      }
      return true
    }

    return false
}

val PluginProvider.gesturesPlugin: GestureHandler
    get() = getPlugin("MAPBOX_GESTURES_PLUGIN_ID")!! as GestureHandler

fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = x2 - x1
    val dy = y2 - y1
    // Euclidean distance computed in double, for example (0,0) to (3,4) gives 5.
    return Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
}

fun lerp(a: Float, b: Float, fraction: Float): Float {
    // A fraction of 0 gives a and 1 gives b. For example, a=2, b=10, fraction 0.25 gives 2.5 + 1.5
    // = 4. Fractions outside 0..1 extrapolate.
    return b * fraction + a * (1.0f - fraction)
}

inline fun String.toLowerAscii(): String {
    var possibleUppercase = false
    val currentLength = this.length
    for (i in 0 until currentLength) {
        possibleUppercase = ('A'..'Z').contains(this[i])
        if (possibleUppercase) {
            break
        }
    }
    // A string with no A–Z is returned as the same instance without copying.
    if (!possibleUppercase) {
        return this
    }
    val charArray = this.toCharArray()
    for (i in 0 until currentLength) {
        val currentChar = charArray[i]
        possibleUppercase = ('A'..'Z').contains(currentChar)
        if (possibleUppercase) {
            // Flipping bit 0x20 turns 'A' (65) into 'a' (97). Only A–Z are touched; non-ASCII
            // letters stay as they are.
            charArray[i] = (currentChar.code xor 0x20).toChar()
        }
    }
    return String(charArray)
}

inline fun String.toUpperAscii(): String {
    var possibleLowercase = false
    val currentLength = this.length
    for (i in 0 until currentLength) {
        possibleLowercase = ('a'..'z').contains(this[i])
        if (possibleLowercase) {
            break
        }
    }
    if (!possibleLowercase) {
        return this
    }
    val charArray = this.toCharArray()
    for (i in 0 until currentLength) {
        val currentChar = charArray[i]
        possibleLowercase = ('a'..'z').contains(currentChar)
        if (possibleLowercase) {
            // Same bit flip in the other direction: 'a' (97) becomes 'A' (65).
            charArray[i] = (currentChar.code xor 0x20).toChar()
        }
    }
    return String(charArray)
}

/**
 * Run the given [block] and return its [Boolean] result. On any reflection-related
 * exception, log to Logcat (tag: ReflectionGuard) and return `false` safely.
 */
fun checkReflection(message: String, block: () -> Boolean): Boolean =
    try {
        // A false result is logged with message but still returned. Exceptions other than the
        // three reflection ones propagate to the caller.
        block().also { ok -> if (!ok) Log.e("ReflectionGuard", message) }
    } catch (e: ClassNotFoundException) {
        Log.e("ReflectionGuard", "ClassNotFound: $message"); false
    } catch (e: NoSuchMethodException) {
        Log.e("ReflectionGuard", "NoSuchMethod: $message"); false
    } catch (e: NoSuchFieldException) {
        Log.e("ReflectionGuard", "NoSuchField: $message"); false
    }

class MiscUtils {

    /**
     * Clears the connected flag before notifying, so listeners see a consistent not-connected
     * state.
     */
    fun resetBillingState() {
        PurchaseQueryManager.billingConnected = false
        PurchaseQueryManager.notifyBillingIsReady(false)
    }

    fun queryProductDetails(billingResult: d_2) {
        // The result is stored before the branch, so it is recorded on both success and failure.
        PurchaseQueryManager.billingResult = billingResult
        if (billingResult.a == 0) {
            PurchaseQueryManager.billingConnected = true
            val newBuilder = f_2.a_2()
            val firstProduct = f_2.b_2.a_2()
            firstProduct.a = "subscription"
            firstProduct.b = "subs"
            val secondProduct = f_2.b_2.a_2()
            secondProduct.a = "subscription.2"
            secondProduct.b = "subs"
            val products = listOf(firstProduct.a(), secondProduct.a())
            if (products.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }
            val hashSet = HashSet<String>()
            for (product in products) {
                // Collects distinct product types, ignoring "play_pass_subs". Both products here
                // use "subs", so the set holds one entry and the check passes.
                if ("play_pass_subs" != product.b) {
                    hashSet.add(product.b)
                }
            }
            if (hashSet.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }
            newBuilder.a = zzca.zzj(products)
            if (newBuilder.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val created = f_2(newBuilder)
            // The query is sent only after all three checks pass, and the method returns so the
            // not-ready notification below is skipped.
            PurchaseQueryManager.billingClient.c(created, android.support.v4.media.session.a_2(6))
            return
        }
        // Reached only when billingResult.a is nonzero. billingConnected is left unchanged here.
        PurchaseQueryManager.notifyBillingIsReady(false)
    }
}
