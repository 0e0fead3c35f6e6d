package app.exception

/**
 * Exception that carries only a message and never has a cause.
 *
 * @property message The exception message.
 */
class IgnorableException(override val message: String) : RuntimeException(message, null)
{
    override val cause: Throwable?
        get() = null

    /**
     * Equality and hash use only the message, so two instances with the same message compare
     * equal.
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is IgnorableException) return false
        return message == other.message
    }

    override fun hashCode(): Int = message.hashCode() * 31

    override fun toString(): String = "InternalIgnorableException(message=$message, cause=null)"
}
