package gpxmodel

import org.joda.time.DateTime

/** A point of a GPX file (a track or route point): its position and, when the file gives one, its time. */
class LocationSample(val latitude: Double, val longitude: Double, val time: DateTime?)
