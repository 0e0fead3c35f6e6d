/*
 * Kind 0 percent-encodes a string segment. Any other kind reports whether a View is VISIBLE, so
 * INVISIBLE and GONE both give false.
 */
package signing

import android.view.View

class ViewOrQueryFunction(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val seg = p1 as String
                AwsSigV4Signer.SigningUtils
                    .percentEncode(seg)
            }

            else -> {
                val view = p1 as View
                view.visibility == View.VISIBLE
            }
        }
}
