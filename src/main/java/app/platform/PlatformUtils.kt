package app.platform

import android.content.Context
import android.content.res.TypedArray
import android.media.MediaMetadataRetriever
import android.opengl.GLES20
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.lifecycle.n_2
import app.support.AdHostUtils
import bytes.ByteArrayUtils
import bytesimages.ByteImageBuffer
import cleanup.ResourceCloser
import closeables.Resource
import com.google.android.gms.common.api.internal.r_2
import errors.HttpStatusException
import imageholders.ImageHolder
import imageoptions.ImageConfig
import imaging.ImageBuffer
import io.MainDispatcherHolder
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocket
import json.JsonRecord
import kotlin.math.max
import migrations.CollectBlocks
import migrations.Scope
import sockets.ConscryptSocketAdapter
import sockets.LazySocketAdapter
import sockets.SocketAdapter
import tasks.Launcher
import transforms.ImageTransformer

class PlatformUtils : r_2, ImageTransformer, LazySocketAdapter.SocketAdapterFactory {

    companion object {

        /**
         * Runs [scope] with a block that collects functions from this list, then calls each
         * collected function in order. The first failure is rethrown once all have run;
         * later failures are added to it as suppressed.
         */
        @JvmStatic
        suspend fun List<suspend () -> Unit>.runAllSuspend(scope: Scope) {
            val collection = mutableListOf<suspend () -> Unit>()
            // Only the functions this call places into collection run below.
            scope.execute(CollectBlocks(this, collection, null))

            // Execute each function in the list sequentially.
            var exception: Throwable? = null

            // Every function runs even after an earlier one fails. Any Throwable, cancellation
            // included, is caught and rethrown after the last function.
            for (s in collection) {
                try {
                    s()
                } catch (e: Throwable) {
                    // If an exception already exists, add this new one as suppressed.
                    if (exception == null) {
                        exception = e
                    } else {
                        exception.addSuppressed(e)
                    }
                }
            }
            exception?.let { throw it }
        }

        @JvmStatic
        fun Resource?.closeResource(e: Throwable?) {
            // A null receiver is ignored.
            if (this != null) {
                // With no pending error the resource is closed by type; a type not listed throws
                // IllegalArgumentException.
                if (e == null) {
                    if (this is AutoCloseable) {
                        this.close()
                    } else if (this is ExecutorService) {
                        // The shared common pool is left running.
                        if (this !== ForkJoinPool.commonPool()) {
                            var terminated = isTerminated
                            if (!terminated) {
                                shutdown()
                                var interrupted = false
                                // Wait for termination; on interruption force shutdown once and keep waiting.
                                while (!terminated) {
                                    try {
                                        // Waits in one-day slices, so this loop ends only once the
                                        // executor has terminated.
                                        terminated = awaitTermination(1L, TimeUnit.DAYS)
                                    } catch (ie: InterruptedException) {
                                        // Only the first interruption forces shutdownNow; later
                                        // ones just keep waiting.
                                        if (!interrupted) {
                                            shutdownNow()
                                            interrupted = true
                                        }
                                    }
                                }
                                if (interrupted) {
                                    // Restores the interrupt status cleared by the caught
                                    // exception, once termination is complete.
                                    Thread.currentThread().interrupt()
                                }
                            }
                        }
                    } else if (this is TypedArray) {
                        recycle()
                    } else if (this is MediaMetadataRetriever) {
                        release()
                    } else {
                        throw IllegalArgumentException()
                    }
                } else {
                    // With a pending error, failures while closing are attached to e as
                    // suppressed, so e stays the primary error.
                    try {
                        ResourceCloser.close(this)
                    } catch (t2: Throwable) {
                        e.addSuppressed(t2)
                    }
                }
            }
        }

        /**
         * Reads RGBA pixels of the given size from the current framebuffer into the frame's buffer.
         */
        @JvmStatic
        fun readPixelsToBuffer(frame: com.badlogic.gdx.graphics.h_2, width: Int, height: Int) {
            // The GL binding must be set.
            AdHostUtils.gl!!
            // Byte alignment packs rows with no padding. The buffer needs width * height * 4
            // bytes; for example, 100 x 50 needs 20000.
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1)
            var buffer = frame.v()
            AdHostUtils.gl!!
            // Reading starts at GL's bottom-left origin, so the bottom row comes first in the
            // buffer.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        }

        @JvmStatic
        fun n_2.getLifecycleScope(): LifecycleCoroutineScopeImpl {
            val lifecycle = d()
            val scopeRef = lifecycle.a
            // Only the thread whose compareAndSet installs newScope launches it. A losing thread
            // drops its unlaunched scope and returns the winner's on the next pass.
            while (true) {
                val existing = scopeRef.get() as LifecycleCoroutineScopeImpl?
                if (existing != null) return existing

                val newScope = LifecycleCoroutineScopeImpl(lifecycle, AdHostUtils.newDefaultOptions() + MainDispatcherHolder.dispatcher.immediate)
                // If the slot is empty again after a failed attempt, the same newScope is tried
                // again.
                do {
                    if (scopeRef.compareAndSet(null, newScope)) {
                        Launcher.launch(newScope, MainDispatcherHolder.dispatcher.immediate, block = androidx.lifecycle.j_2(newScope, null))
                        return newScope
                    }
                } while (scopeRef.get() == null)
            }
        }

        @JvmField
        var appContext: Context? = null

        @JvmField
        var instantAppCache: Boolean? = null

        @Synchronized
        @JvmStatic
        fun Context.isInstantApp2(): Boolean {
            val applicationContext = applicationContext
            // The cache is tied to the application context by identity; a different context forces
            // a fresh lookup.
            if (appContext == null || instantAppCache == null || appContext !== applicationContext) {
                // The cache is cleared first so that if the lookup throws, the next call retries
                // instead of returning a value for another context.
                instantAppCache = null
                instantAppCache = applicationContext.packageManager.isInstantApp
                appContext = applicationContext
            }
            return instantAppCache!!
        }


        /**
         * Retrieves a float array from a JSON object property.
         * @param name The name of the property.
         * @param record The JSON object to get the property from.
         * @return The float array, or null if the property does not exist.
         */
        @JvmStatic
        fun getFloatArray(name: String, record: JsonRecord): FloatArray? {
            val array = record.getArray(name) ?: return null
            val result = FloatArray(array.values.size)
            for (i in 0 until array.values.size) {
                // Values are narrowed to float, so any precision beyond float is lost.
                result[i] = array.getDouble(i).toFloat()
            }
            return result
        }

        /**
         * Retrieves an int array from a JSON object property.
         * @param name The name of the property.
         * @param record The JSON object to get the property from.
         * @return The int array, or null if the property does not exist.
         */
        @JvmStatic
        fun getIntArray(name: String, record: JsonRecord): IntArray? {
            val array = record.getArray(name) ?: return null
            val result = IntArray(array.values.size)
            for (i in 0 until array.values.size) {
                result[i] = array.getInt(i)
            }
            return result
        }

        /**
         * Retrieves a String array from a JSON object property.
         * @param name The name of the property.
         * @param record The JSON object to get the property from.
         * @return The String array, or null if the property does not exist.
         */
        @JvmStatic
        fun getStringArray(name: String, record: JsonRecord): Array<String?>? {
            val array = record.getArray(name) ?: return null
            // Starts with 16 slots and grows 1.75x when full: 16, 28, 49. The final copy trims to
            // the count, so an empty JSON array gives an empty result.
            var result = arrayOfNulls<String>(16)
            var size = 0
            for (i in 0 until array.values.size) {
                val value = array.getString(i)
                if (size == result.size) {
                    result = result.copyOf(max(8, (size * 1.75f).toInt()))
                }
                result[size++] = value
            }
            return result.copyOf(size)
        }


        /**
         * Retrieves a long value from system property with a given key.
         * @param default Default value to be returned if the property is not set or cannot be read.
         * @param min Minimum acceptable value for the property (inclusive limit).
         * @param max Maximum acceptable value for the property (inclusive limit).
         * @param key The key to get the system property with.
         * @throws IllegalStateException If property value is not a valid number or does not belong to the acceptable range.
         */
        @JvmStatic
        fun getLongProperty(default: Long, min: Long, max: Long, key: String): Long {
            // An unreadable property is treated as unset and returns default; default itself is
            // never range-checked.
            val value: String? = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                // Property cannot be read due to the security.
                null
            }
            // Return default value if property is not set.
            if (value == null) return default
            // Parse the value.
            val parsed = value.toLongOrNull()

            // Report error if property has an unexpected format.
            checkNotNull(parsed) { "System property '$key' has unrecognized value '$value'" }

            // Report error if property value in not in the expected range.
            check(parsed in min..max) { "System property '$key' should be in range $min..$max, but is '$parsed'" }

            // Return the parsed value.
            return parsed
        }


        /**
         * Retrieves an int value from system property with a given key, at least 1.
         * Without the [MAX_DEFAULT_PARALLELISM_BIT] set in [withoutLimit], the upper bound is 2097150,
         * otherwise it is [Int.MAX_VALUE].
         */
        @JvmStatic
        fun getIntProperty(default: Int, withoutLimit: Int, key: String): Int {
            // The flag is the value 8 in withoutLimit: 8 allows up to Int.MAX_VALUE, and 0 caps
            // the value at 2097150. The lower bound is always 1, so a property of 0 throws
            // IllegalStateException.
            val maxValue = if ((withoutLimit and MAX_DEFAULT_PARALLELISM_BIT) != 0) Int.MAX_VALUE.toLong() else 2097150L
            // toInt cannot truncate, because the upper bound never exceeds Int.MAX_VALUE.
            return getLongProperty(default.toLong(), 1, maxValue, key).toInt()
        }

        private const val MAX_DEFAULT_PARALLELISM_BIT = 8

        @JvmStatic
        fun com.mapbox.search.internal.bindgen.Error.toException(): Exception =
            when (typeInfo) {
                com.mapbox.search.internal.bindgen.Error.Type.HTTP_ERROR -> {
                    // Codes of 200 or more become HttpStatusException; anything lower becomes a
                    // plain IOException.
                    when (httpError.httpCode >= 200) {
                        true -> {
                            HttpStatusException(httpError.message, httpError.httpCode)
                        }

                        false -> {
                            IOException(httpError.message)
                        }
                    }
                }

                else -> {
                    // Any error type other than HTTP throws instead of returning an exception.
                    throw IllegalStateException("Check failed.")
                }
            }
    }

    override fun transformBuffer(resource: ImageBuffer, config: ImageConfig): ImageBuffer {
        val buffer = (resource.get() as ImageHolder).state.loader.decoder.data.asReadOnlyBuffer()
        // Use the backing array directly only when it is writable and covers the whole array.
        val slice: ByteArrayUtils.ArraySlice? = if (!buffer.isReadOnly && buffer.hasArray()) {
            ByteArrayUtils.ArraySlice(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        val bytes: ByteArray
        if (slice != null && slice.offset == 0 && slice.limit == slice.data.size) {
            bytes = buffer.array()
        } else {
            val readOnly = buffer.asReadOnlyBuffer()
            bytes = ByteArray(readOnly.limit())
            // Copies from index 0 to limit, whatever the source position was. The separate view
            // leaves the source buffer's position unchanged.
            readOnly.position(0)
            readOnly.get(bytes)
        }
        return ByteImageBuffer(bytes)
    }

    override fun isConscryptSocket(socket: SSLSocket): Boolean {
        // Only the class's own name is checked; a subclass from another package does not match.
        return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt.")
    }

    override fun createSocketAdapter(socket: SSLSocket): SocketAdapter {
        val socketClass: Class<*> = socket.javaClass
        var sslSocketClass: Class<*> = socketClass

        // Walks up the superclass chain and passes the first class named OpenSSLSocketImpl to the
        // adapter. Reaching the top without one throws AssertionError.
        while (true) {
            if (sslSocketClass.simpleName == "OpenSSLSocketImpl") {
                return ConscryptSocketAdapter(sslSocketClass) // Found it!
            }
            sslSocketClass = sslSocketClass.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass")
        }
    }

}
