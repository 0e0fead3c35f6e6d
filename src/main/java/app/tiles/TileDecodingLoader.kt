/*
 * A resource loader that decodes everything it reads. open swaps each handle for one whose streams
 * pass through DecodingInputStream, then hands it to the base loader.
 */
package app.tiles

import app.support.LoaderSupport
import handles.DataHandle
import java.io.InputStream
import loading.ResourceLoader
import options.LoaderOptions
import results.LoadResult

class TileDecodingLoader(support: LoaderSupport, options: LoaderOptions) : ResourceLoader(support, options) {

    override fun open(handle: DataHandle): LoadResult {
        return super.open(DecodingHandle(handle))
    }

    /**
     * Keeps the base handle's file and type. openStream throws if the base handle yields no
     * stream.
     */
    inner class DecodingHandle(baseHandle: DataHandle) : DataHandle(baseHandle.file(), baseHandle.type) {
        val wrapped = baseHandle

        override fun openStream(): InputStream {
            return DecodingInputStream(wrapped.openStream()!!)
        }
    }
}
