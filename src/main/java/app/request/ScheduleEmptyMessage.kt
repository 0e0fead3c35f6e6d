/*
 * Lazily supplies the error text for scheduled opening hours that have no periods.
 */
package app.request

internal object ScheduleEmptyMessage : () -> Any {
    override fun invoke(): String {
        return "CoreOpenHours type is SCHEDULED, but periods is empty"
    }
}
