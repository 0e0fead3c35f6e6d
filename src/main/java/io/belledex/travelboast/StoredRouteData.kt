/*
 * Holds a stored route's name, creation time, type and uuid, and converts them to and from JSON
 * text. The time is written as a UTC timestamp in the form yyyy-MM-dd'T'HH:mm:ss'Z'. toJson and
 * fromJson use matching field keys and timestamp shapes, so a written file reads back with its
 * time truncated to whole seconds.
 */
package io.belledex.travelboast

import android.annotation.SuppressLint
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import json.JsonMap

data class StoredRouteData(
    val name: String,
    val createdAt: Date,
    var routeType: String,
    val uuid: String
) {
    object StoredRouteDataIo {
        @Throws(ParseException::class)
        fun fromJson(s: String): StoredRouteData {
            val routeProperties = JsonMap(s)
            val name = routeProperties.getString("name")
            val createdAtStr = routeProperties.getString("createdAt")
            // A createdAt that does not match the timestamp pattern makes parse throw
            // ParseException, and a null result is replaced by the current time. routeType and
            // uuid fall back to empty strings when absent.
            val createdAtDate = timestampFormat.parse(createdAtStr)
                ?: Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
            return StoredRouteData(
                name = name,
                createdAt = createdAtDate,
                routeType = routeProperties.optString("routeType", "")!!,
                uuid = routeProperties.optString("uuid", "")!!
            )
        }

        fun writeToFile(route: StoredRoute, file:  File) {

            file.outputStream().use { out ->
                val writer = out.bufferedWriter()
                // Writes the JSON of the route's routeData, replacing any existing content of the
                // file.
                writer.write(route.routeData.toJson())
                writer.flush()
                writer.close()
            }
        }
    }

    fun toJson(): String {
        val j = JsonMap().also {
            it.put(name, "name")

            val dt = createdAt
            // Date and time are formatted separately in UTC and joined with T and Z. The result
            // has the same shape that timestampFormat parses in fromJson.
            val dtStr = dateFormat.format(dt) + "T" + timeFormat.format(dt) + "Z"
            it.put(dtStr, "createdAt")
            it.put(routeType, "routeType")
            it.put(uuid, "uuid")
        }

        return j.toString(2)
    }

    companion object {


        // All formats use the UTC time zone.
        private val utc = TimeZone.getTimeZone("UTC")
        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd").also { it.timeZone = utc }

        @SuppressLint("SimpleDateFormat")
        val timeFormat = SimpleDateFormat("HH:mm:ss").also { it.timeZone = utc }

        @SuppressLint("SimpleDateFormat")
        val timestampFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") .also {
            it.timeZone = utc
        }
    }
}
