/*
 * Pairs one track's output with a medium-date, short-time formatter used by both track views.
 */
package app.tracks

import java.text.DateFormat

data class TrackItem(
    val trackInfo: MediaEditRequest.Output,
) {
    val dateFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    override fun toString(): String = "Track(trackInfo=$trackInfo)"
}
