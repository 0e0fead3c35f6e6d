package gpxreader

import gpxmodel.LocationSample
import org.joda.time.DateTime
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads a GPX document from a pull parser that stands on its gpx start tag: the tracks (trk: name,
 * trkseg of trkpt) and the routes (rte: name, rtept), each point with its lat, lon and time. Other
 * elements (way points, metadata, extensions) are skipped. A document that is no GPX throws.
 */
object GpxXmlReader {
    class Document(val tracks: List<Track>, val routes: List<Route>)
    class Track(val trackName: String?, val trackSegments: List<Segment>)
    class Segment(val trackPoints: List<LocationSample>)
    class Route(val routeName: String?, val routePoints: List<LocationSample>)

    fun readDocument(parser: XmlPullParser): Document {
        parser.require(XmlPullParser.START_TAG, null, "gpx")
        val tracks = ArrayList<Track>()
        val routes = ArrayList<Route>()
        forEachChild(parser) { tag ->
            when (tag) {
                "trk" -> {
                    var name: String? = null
                    val segments = ArrayList<Segment>()
                    forEachChild(parser) {
                        when (it) {
                            "name" -> name = parser.nextText()
                            "trkseg" -> segments.add(Segment(readPoints(parser, "trkpt")))
                            else -> skip(parser)
                        }
                    }
                    tracks.add(Track(name, segments))
                }
                "rte" -> {
                    var name: String? = null
                    val points = ArrayList<LocationSample>()
                    forEachChild(parser) {
                        when (it) {
                            "name" -> name = parser.nextText()
                            "rtept" -> points.add(readPoint(parser))
                            else -> skip(parser)
                        }
                    }
                    routes.add(Route(name, points))
                }
                else -> skip(parser)
            }
        }
        return Document(tracks, routes)
    }

    private fun readPoints(parser: XmlPullParser, tag: String): List<LocationSample> {
        val points = ArrayList<LocationSample>()
        forEachChild(parser) { if (it == tag) points.add(readPoint(parser)) else skip(parser) }
        return points
    }

    /** A point's lat and lon attributes (degrees) and its time element (ISO 8601). */
    private fun readPoint(parser: XmlPullParser): LocationSample {
        val lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
        val lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
        if (lat == null || lon == null) throw XmlPullParserException("A point without lat and lon", parser, null)
        var time: DateTime? = null
        forEachChild(parser) { if (it == "time") time = DateTime.parse(parser.nextText().trim()) else skip(parser) }
        return LocationSample(lat, lon, time)
    }

    /** Calls block on each child element's start tag, until the current element's end tag. */
    private inline fun forEachChild(parser: XmlPullParser, block: (String) -> Unit) {
        while (true) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> return
                XmlPullParser.END_DOCUMENT -> throw XmlPullParserException("Unexpected end of document", parser, null)
                XmlPullParser.START_TAG -> block(parser.name)
            }
        }
    }

    private fun skip(parser: XmlPullParser): Unit = forEachChild(parser) { skip(parser) }
}
