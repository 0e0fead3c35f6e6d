/*
 * Owns the folder of imported tracks and reads one stored track back from its subfolder. loadTrack
 * takes metadata from track.json and, when asked, coordinates from points.bin, the files that
 * GpxImporter.writeTrackFiles writes.
 */
package app.gpx

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class TrackStore(context: Context) {
    /**
     * The folder is created when the store is constructed, so callers can list it right away.
     */
    val folder = File(context.filesDir, "import_gpx_tracks").apply { mkdirs() }

    data class TrackInfo(
            val trackHeader: GpxTrack,
            val trackFolder: String)

    companion object {
        fun File.loadTrack(withPoints: Boolean): GpxTrack {
            val metaInfo : GpxTrack = FileInputStream(File(this, "track.json")).use { file ->
                BufferedReader(InputStreamReader(file, Charsets.UTF_8), 8192).use { reader ->
                    GpxTrack.GpxTrackParser.fromJson(reader.readText())
                }
            }
            // Without points the track keeps its stored pointsCount but has an empty point list.
            var points = emptyList<GpxPoint>()
                if( withPoints) {
                    FileInputStream(File(this, "points.bin")).use { file ->
                        BufferedInputStream(file).let { buffer ->
                            val pointList = ArrayList<GpxPoint>()
                            points = pointList

                            val inputs = DataInputStream(buffer)
                                // End of file ends the loop normally; a trailing partial pair is
                                // dropped, and any other read error keeps the points read so far.
                                try {
                                    // Points are stored as consecutive lat/lon doubles until end of file
                                    while (true) {
                                        val lat = inputs.readDouble()
                                        val lon = inputs.readDouble()
                                        pointList.add(GpxPoint(lat, lon))
                                    }
                                } catch (e: EOFException) {
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                        }
                    }
                }
            // Points come from the binary file, not from the route array in the JSON.
            return GpxTrack(points, metaInfo.title, metaInfo.startDate, metaInfo.endDate, metaInfo.pointsCount)
        }
    }
}
