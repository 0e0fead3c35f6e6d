/*
 * Loads tiles through the base loader, wrapping each handle so that the stream it opens passes
 * through KeyedByteInputStream. The base loader then reads transformed bytes.
 */
package app.tile

import i8.TileExecutor
import m7.TileCache
import q7.TileHandle
import w7.TileLoader
import y7.TileResult
import java.io.InputStream

class TileSource(executor: TileExecutor, cache: TileCache) : TileLoader(executor, cache) {

    override fun load(handle: TileHandle): TileResult {
        return super.load(DecodingHandle(handle))
    }

    /**
     * The handle copies the file and type of the handle it wraps. Only read is changed.
     */
    inner class DecodingHandle(baseHandle: TileHandle) : TileHandle(baseHandle.file(), baseHandle.type) {

        private val wrapped: TileHandle = baseHandle

        override fun read(): InputStream {
            // This throws if the wrapped handle returns no stream.
            val delegate = wrapped.read()!!
            return KeyedByteInputStream(delegate)
        }
    }
}
