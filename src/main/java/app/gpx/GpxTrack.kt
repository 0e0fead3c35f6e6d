/*
 * Holds one imported track's points, title, time range and point count, and converts it to and
 * from its stored form. toJsonObject writes only the metadata for track.json, writePoints writes
 * the coordinates as raw doubles for points.bin, and GpxTrackParser.fromJson reads the metadata
 * back.
 */
package app.gpx

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import json.JsonObject as JsonRecord
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.text.SimpleDateFormat
import java.util.Date

data class GpxTrack(
        @SerializedName("route") val points: List<GpxPoint>,
        val title: String,
        val startDate: Date?,
        val endDate: Date?,
        val pointsCount: Int?) {

    companion object {
        /**
         * The pattern carries no time zone, so dates are formatted and parsed in the default zone.
         */
        @SuppressLint("SimpleDateFormat")
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        val GSON: Gson = GsonBuilder().setDateFormat(dateFormat.toPattern()).create()
    }

    object GpxTrackParser {
        fun fromJson(s: String) : GpxTrack {
            val obj = JsonRecord(s)
            val title = obj.getString("title")
            var date: Date? = null
            var endDate: Date? = null
            val dates = obj.optString("date", "")!!
            if (dates.isNotEmpty()) {
                date = dateFormat.parse(dates)
            }
            val finishDates = obj.optString("endDate", "")!!
            if (finishDates.isNotEmpty()) {
                endDate = dateFormat.parse(finishDates)
            }
            // A missing pointsCount yields -1, which becomes null at the return.
            val points = obj.optInt(-1, "pointsCount")
            // toJsonObject writes no route array, so for stored tracks this list is empty and the
            // points come from points.bin instead.
            val array = obj.optArray("route")
            val listPoints = array?.let { cff ->
                (0 until cff.values.size)
                    .asSequence()
                    .map { it -> cff.getObject(it) }
                    .map { it -> GpxPoint(it.getDouble("lat"), it.getDouble("lon")) }
                    .toList()
            } ?: listOf()
            return GpxTrack(listPoints, title, date, endDate, points.takeIf { it >= 0 })
        }
    }
    fun toJsonObject(): JsonRecord {
        val obj = JsonRecord()
        obj.put(title, "title")
        obj.put(startDate?.let { d -> GpxTrack.dateFormat.format(d) }, "date")
        obj.put(endDate?.let { d -> GpxTrack.dateFormat.format(d) }, "endDate")
        obj.put(points.size, "pointsCount")
        return obj
    }

    fun writePoints(pointsOutput: BufferedOutputStream) {
        // Each point takes 16 bytes, latitude then longitude as big-endian doubles; the caller's
        // use block closes and flushes the stream.
        DataOutputStream(pointsOutput).let {
            this.points.forEach { p ->
                it.writeDouble(p.lat)
                it.writeDouble(p.lon)
            }
        }
    }
}
