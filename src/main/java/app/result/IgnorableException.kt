/*
 * Defines a runtime exception whose cause is always null and whose equality, hash and text depend
 * only on the message.
 */
package app.result

/** Exception that callers may safely ignore; it never carries a cause. */
class IgnorableException(override val message: String) : RuntimeException(message, null) {

    override val cause: Throwable?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IgnorableException) {
            return false
        }
        return message == other.message
    }

    /**
     * Hashing only the message keeps hashCode consistent with equals, so two instances with the
     * same message match as set or map keys.
     */
    override fun hashCode(): Int {
        return message.hashCode() * 31
    }

    override fun toString(): String {
        return "InternalIgnorableException(message=$message, cause=null)"
    }
}
