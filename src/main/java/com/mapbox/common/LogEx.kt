/*
 * Logs through Log only when the configured logging level accepts the message, and calls the
 * message lambda only then, so rejected messages are never built. The throttled overloads ask the
 * LogThrottler only after the level check passes, so onLog is never called for a rejected level.
 * Every overload runs through logLevelAccepts, which uses the level set for taskId when one exists
 * and otherwise the global level.
 */
package com.mapbox.common

@Suppress("TooManyFunctions")
object LogEx {

    //region Log.
    fun logD(
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        // The lambda runs only inside this check, so a costly message string is built only when it
        // will be logged.
        if (logLevelAccepts(LoggingLevel.DEBUG, taskId))
            Log.debug(lazyMsg(), taskId)
    }

    fun logE(
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.ERROR, taskId))
            Log.error(lazyMsg(), taskId)
    }

    fun logI(
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.INFO, taskId))
            Log.info(lazyMsg(), taskId)
    }

    fun logW(
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.WARNING, taskId))
            Log.warning(lazyMsg(), taskId)
    }
    //endregion Log.

    //region Throttled log.
    fun logD(
        throttler: LogThrottler,
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.DEBUG, taskId)) {
            // If onLog returns false, the message is dropped without calling the lambda.
            if (throttler.onLog())
                Log.debug(lazyMsg(), taskId)
        }
    }

    fun logE(
        throttler: LogThrottler,
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.ERROR, taskId)) {
            if (throttler.onLog())
                Log.error(lazyMsg(), taskId)
        }
    }

    fun logI(
        throttler: LogThrottler,
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.INFO, taskId)) {
            if (throttler.onLog())
                Log.info(lazyMsg(), taskId)
        }
    }

    fun logW(
        throttler: LogThrottler,
        taskId: String? = null,
        lazyMsg: () -> String
    ) {
        if (logLevelAccepts(LoggingLevel.WARNING, taskId)) {
            if (throttler.onLog())
                Log.warning(lazyMsg(), taskId)
        }
    }
    //endregion Throttled log.

    //region Helpers.
    fun logLevelAccepts(
        level: LoggingLevel,
        taskId: String?
    ): Boolean {
        // A null taskId, or a task with no level of its own, falls back to the global level.
        val conf = taskId?.let { LogConfiguration.getLoggingLevel(it) }
            ?: LogConfiguration.getLoggingLevel()
        // A message is accepted when the configured level compares less than or equal to the
        // requested level, and a null global level rejects every message.
        return conf?.let { it <= level } ?: false
    }
    //endregion Helpers.
}
