package elveria

/**
 * Default wall-clock source for ElveRiaStore.nowProvider.
 */
internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
