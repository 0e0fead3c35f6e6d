/*
 * Builds the same unknown-result-type message from the given text on every call.
 */
package app.geocode

class UnknownResultSupplier(private val result: String) : () -> Any {
   override operator fun invoke(): Any {
      return "Unknown result type: ${result}"
   }
}
