/*
 * Parses a GPX stream and stores each track, plus all routes merged into one, as a numbered folder
 * under the CandidatePair's analysis folder. importStream reads the document with a
 * namespace-aware pull parser, flattens segment or route points and hands each list to
 * writeTrackFiles. That method builds a GpxTrack, marks the entry sparse when it is short, renders
 * a thumbnail and writes track.json, points.bin and thumbnail.png, which TrackStore.loadTrack
 * later reads back.
 */
package app.gpx

import android.graphics.Bitmap
import android.util.Xml
import app.handlers.CandidatePair
import app.maps.LonSpan
import app.media.ProfileManager
import app.media.RecipeItemAdapter
import gpxmodel.LocationSample
import gpxreader.GpxXmlReader
import org.xmlpull.v1.XmlPullParser
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStreamWriter
import java.util.Date

object GpxImporter {

    fun importStream(input: InputStream, tracks: CandidatePair) {
        val ot = try {
            GpxXmlReader.readDocument(Xml.newPullParser().apply {
                    setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                    setInput(input, null)
                    nextTag()
                })
        } finally {
            input.close()
        }
        for (track in ot.tracks) {
            val allRoutePoints = track.trackSegments
            writeTrackFiles(tracks,
                    track?.trackName,
                    ArrayList(allRoutePoints.map { it.trackPoints }.flatten()))
        }
        // All routes are merged into one point list named after the first route; with no routes
        // the list is empty and writeTrackFiles writes nothing.
        val firstTrack = ot.routes.firstOrNull()
        writeTrackFiles(tracks, firstTrack?.routeName, ArrayList(ot.routes.map { it.routePoints }.flatten()))
    }

    fun writeTrackFiles(output: CandidatePair, name: String?, points: ArrayList<LocationSample>) {
            val parsedPoints = ArrayList<GpxPoint>()
                var date: Date? = null
                var startDate: Date? = null
                // startDate ends as the first non-null point time, while date ends as the last
                // point's time, null if that point has none.
                for (it in points) {
                    date = it.time?.toDate()
                    if (startDate == null) {
                        startDate = date
                    }
                    parsedPoints.add(GpxPoint(it.latitude.toDouble(), it.longitude.toDouble()))
                }
        if (parsedPoints.size > 0) {
            val t = GpxTrack(parsedPoints, name ?: "", startDate, date, parsedPoints.size)
            // A track with fewer than 10 points, for example 9, marks the entry sparse.
            output.entry.sparse = t.points.size < 10
                val bitmap = LonSpan.fromPoints(RecipeItemAdapter(t)).takeIf {it.valid}?.let { span ->
                    ProfileManager.Thumbnails.renderPath(span.relativePositions, output.entry)
                } ?: ProfileManager.Thumbnails.renderEmpty(output.entry.style)
                // New folders are numbered by the count of existing subfolders, so with folders 0,
                // 1 and 2 present the next is 3; a null listing gives 0.
                val trackFiles = output.analysis.folder.listFiles(DirectoryFilter())
                val trackFolder = File(output.analysis.folder, "${trackFiles?.size ?: 0}")
                val jsonObject = t.toJsonObject()
                trackFolder.mkdirs()
            FileOutputStream(File(trackFolder, "track.json")).use { fileWriter ->
                BufferedWriter(OutputStreamWriter(fileWriter, Charsets.UTF_8), 8192).use {
                    it.write(jsonObject.toString())
                }
            }
            FileOutputStream(File(trackFolder, "points.bin")).use { pointsWriter ->
                BufferedOutputStream(pointsWriter).use {
                    t.writePoints(it)
                }
            }
            FileOutputStream(File(trackFolder, "thumbnail.png")).use { thumbnailWriter ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, thumbnailWriter)
            }
        }
    }
}
