/*
 * Pairs stored track info with a medium-date, short-time formatter.
 */
package app.gpx

import java.text.DateFormat

data class Track(val trackInfo: TrackStore.TrackInfo) {
    val dateFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
}
