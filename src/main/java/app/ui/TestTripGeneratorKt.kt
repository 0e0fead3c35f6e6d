/*
 * Builds a test route of 100 points around one of 20 fixed city coordinates. The first points, as
 * many as the photos count, each get a freshly drawn JPEG. The route is handed to
 * routeArchive.bindRoute under a name made from the device model and a timestamp. The generated
 * image files are then deleted, after that call returns. saveTrip only forwards to RouteSaver.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import app.route2.Route
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.TravelBoastApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.sin
import kotlin.random.Random
import util.RouteSaver

fun TravelBoastApplication.saveTrip(preferencesStorage: PreferencesStorage) =
    RouteSaver.saveCurrentRoute(preferencesStorage, this)

fun TravelBoastApplication.generateTestTrip(photos: Int, repeat: Int?) {
    val trip = Route()
    // Both arrays hold 20 entries, matching the bound passed to Random.nextInt.
    val latitudes = arrayOf(35.6895, 28.7041, 31.2304, -23.5505, 19.0760, 39.9042, 24.8607, 41.0082, 23.8103, 55.7558, 30.0444, -6.2088, 37.5665, -6.1651, -12.0464, -8.7832, 40.7128, 51.5074, 12.9716, 13.7563)
    val longitudes = arrayOf(139.6917, 77.1025, 121.4737, -46.6333, 72.8777, 116.4074, 67.0011, 28.9784, 90.4125, 37.6176, 31.2357, 106.8456, 126.9780, 106.8272, -77.0428, -74.0754, -74.0059, -0.1278, 77.5946, 100.5018)
    // the same index picks a matching latitude and longitude
    val cityIndex = Random.nextInt(20)
    val centerLat = latitudes[cityIndex]
    val centerLng = longitudes[cityIndex]
    val generatedPhotos = ArrayList<String>()
    var photosLeft = photos
    (0 until 100).forEach { index ->
        trip.points += Route.TripPoint().apply {
            if (index == 0) {
                // Only the first point gets a units value.
                units = "car_01"
            }
            // Latitude follows about one sine period over the 100 points and moves at most one
            // degree from the center; index 25 gives roughly +1.
            latitude = centerLat + sin(1.0 * index / (1.0 * 100) * 3.14259 * 2)
            // Longitude moves east by 0.05 degrees per point, ending 4.95 degrees from the center.
            longitude = centerLng + 0.05 * index
            // A photos count of zero or less produces points without images.
            if (photosLeft > 0) {
                photosLeft--
                val name = "test-helper-" + UUID.randomUUID() + ".jpeg"
                val path = "photos/$name"
                val file = File(applicationContext.filesDir, path).absolutePath
                val imageWidth = 3000
                val imageHeight = 2000
                // A 3000 x 2000 bitmap in RGB_565 keeps memory at two bytes per pixel.
                val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap).apply {
                    drawColor(Color.rgb((Math.random() * 256).toInt(), (Math.random() * 256).toInt(), (Math.random() * 256).toInt()))
                    val paint = Paint().apply {
                        color = Color.rgb((Math.random() * 256).toInt(), (Math.random() * 256).toInt(), (Math.random() * 256).toInt())
                        strokeWidth = 2f
                    }
                    // 1000 random lines in one color give the JPEG detail to compress.
                    for (repeat in 1..1000) {
                        drawLine((Math.random() * imageWidth).toFloat(), (Math.random() * imageHeight).toFloat(), (Math.random() * imageWidth).toFloat(), (Math.random() * imageHeight).toFloat(), paint)
                    }
                    paint.apply {
                        color = Color.rgb((Math.random() * 256).toInt(), (Math.random() * 256).toInt(), (Math.random() * 256).toInt())
                        textSize = 800f
                        isFakeBoldText = true
                    }
                    // Two random capital letters mark each image so the images can be told apart.
                    val text = "" + ('A'..'Z').random() + ('A'..'Z').random()
                    val bounds = Rect()
                    paint.getTextBounds(text, 0, text.length, bounds)
                    // Subtracting bounds.left and bounds.bottom places the glyph box, not the
                    // baseline, at the center of the image.
                    drawText(text, (imageWidth - bounds.width()) / 2f - bounds.left, (imageHeight + bounds.height()) / 2f - bounds.bottom, paint)
                }
                val outputStream = File(file)
                try {
                    // Any file already at that path is removed before writing.
                    if ((outputStream.exists())) {
                        outputStream.delete()
                    }
                    FileOutputStream(outputStream).apply {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, this)
                        flush()
                        close()
                    }
                    // The path is recorded and the point gets its file name only after the JPEG
                    // was written without an IOException.
                    generatedPhotos += file
                    description.imageFilename = name
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
    routeArchive.bindRoute(buildTripName(repeat), trip, "", true)
    // The JPEG files still exist while bindRoute runs and are removed afterwards.
    generatedPhotos.forEach {
        File(it).delete()
    }
}

/**
 * The name is the device model plus the time: two-digit year, month without padding, day, 12-hour
 * time and milliseconds, with repeat added in parentheses when it is not null.
 */
fun buildTripName(repeat: Int?) = SimpleDateFormat("yyMdd-hhmmss-SSS").format(Date()).let {
    if (repeat == null) "${Build.MODEL} $it"
    else "${Build.MODEL} $it ($repeat)"
}
