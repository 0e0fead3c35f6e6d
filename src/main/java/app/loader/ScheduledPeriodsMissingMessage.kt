/*
 * A no-argument function that returns a fixed error message about empty scheduled periods.
 */
package app.loader

import kotlin.jvm.internal.Lambda

object ScheduledPeriodsMissingMessage : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "CoreOpenHours type is SCHEDULED, but periods is empty"
}
