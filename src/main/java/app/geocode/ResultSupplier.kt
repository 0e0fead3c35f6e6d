/*
 * Lazily produces either an unknown-type message or a SearchResult, depending on tag.
 */
package app.geocode

import results.SearchResult
import sources.ResultSource

class ResultSupplier(private val receiver: Any, private val tag: Int) : () -> Any? {
   override operator fun invoke(): Any? {
      // Tag 0 casts receiver to String?, and any other tag casts it to ResultSource, so a
      // mismatched receiver throws ClassCastException.
      return when (tag) {
         0 -> return "Unknown result type: ${receiver as String?}"
         else -> return (receiver as ResultSource).provider.invoke() as SearchResult?
      }
   }
}
