package io.belledex.travelboast

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The saved routes' preview images, kept as files in cacheDir, one per route directory name.
 * timestamps maps each cached file name to the time it was written, and is shared with
 * RoutesStorage. updateCallback is told the route's name once its preview is written.
 */
class RouteCache(context: Context) {

    val cacheDir = File(context.cacheDir, "route_icons")
    val timestamps = ConcurrentHashMap<String, Long>()
    var routesStorage: RoutesStorage? = null
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var updateCallback: ((Any?) -> Unit)? = null

    /** A route's preview: its path, null while there is none, and whether its file is there. */
    data class Entry(val path: String?, val exists: Boolean)

    /**
     * Records the icons already on disk. Runs on executor; an empty or missing directory records
     * nothing.
     */
    fun prefetchIcons() {
        val files = cacheDir.listFiles() ?: return
        for (file in files) {
            if (file.isFile) {
                timestamps[file.name] = file.lastModified()
            }
        }
    }

    /** The preview file of the route in the directory routeName, written or not. */
    fun fileFor(routeName: String): File = File(cacheDir, "$routeName.png")

    /**
     * Writes the route's preview on executor: its path drawn over a plain background (the map
     * renderer is not in the build), then tells updateCallback. A route that can't be read gets none.
     */
    fun requestFile(routeName: String) {
        executor.execute {
            val route = routesStorage?.findRoute(routeName)?.loadRoute() ?: return@execute
            val size = 128
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.LTGRAY)
            val points = route.points
            if (points.size > 1) {
                val minX = points.minOf { it.longitude }; val maxX = points.maxOf { it.longitude }
                val minY = points.minOf { it.latitude }; val maxY = points.maxOf { it.latitude }
                val scale = (size - 16) / maxOf(maxX - minX, maxY - minY, 1e-9)
                val path = Path()
                points.forEachIndexed { i, p ->
                    val x = (8 + (p.longitude - minX) * scale).toFloat()
                    val y = (size - 8 - (p.latitude - minY) * scale).toFloat()
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                canvas.drawPath(path, Paint().apply { color = Color.RED; style = Paint.Style.STROKE; strokeWidth = 4f })
            }
            cacheDir.mkdirs()
            fileFor(routeName).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            updateCallback?.invoke(routeName)
        }
    }

    fun lookup(routeName: String): Entry {
        val file = fileFor(routeName)
        return if (file.exists()) Entry(file.absolutePath, true) else Entry(null, false)
    }
}
