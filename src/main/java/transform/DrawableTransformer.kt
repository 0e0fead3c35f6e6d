/*
 * Keeps three untyped slots whose meaning depends on which method is called. transform treats them
 * as a bitmap pool, a bitmap transformer and a resource factory. Bitmap drawables go to the
 * transformer through a BitmapResource, and DrawableWrapper resources go to the factory. get
 * treats the same slots as providers and builds a DrawableLoader from what they supply. The
 * objects in the slots must match the casts of the method used, or that cast throws
 * ClassCastException.
 */
package transform

import app.platform.ResourceFactory
import android.app.Application
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.activity.o0_2
import bn.Provider
import ca.DrawableLoader
import ca.ImageLoader
import da.ImageCache
import dk.StoreSpec
import g8.Options
import i8.Resource
import j8.BitmapPool
import p8.BitmapResource
import app.storage.AtomicFileCreator
import t8.DrawableWrapper
import u8.BitmapTransformer
import u8.ResourceTransformer
import y9.Factory

class DrawableTransformer : Factory<Any>, ResourceTransformer<Drawable> {
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(application: Application, storeSpec: StoreSpec) {
        // Fills the slots with the application, the store spec and the AtomicFileCreator object,
        // in that order.
        val atomicFileFactory = AtomicFileCreator
        first = application
        second = storeSpec
        third = atomicFileFactory
    }

    constructor(first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
    }

    @Suppress("UNCHECKED_CAST")
    override fun transform(resource: Resource<Drawable>, options: Options): Resource<*>? {
        val drawable = resource.get()
        // A drawable that is neither a BitmapDrawable nor a DrawableWrapper returns null, so
        // callers must handle a missing result.
        return when (drawable) {
            is BitmapDrawable -> {
                val bitmap = drawable.bitmap
                // Wraps the drawable's bitmap in a BitmapResource tied to the pool in first before
                // the transformer in second receives it.
                val bitmapResource = BitmapResource.obtain(bitmap, first as BitmapPool)
                (second as BitmapTransformer).transform(bitmapResource, options)
            }
            is DrawableWrapper -> (third as ResourceFactory).transformBuffer(resource as Resource<DrawableWrapper>, options)
            else -> null
        }
    }

    override fun get(): Any {
        // Each call pulls a fresh value from its slot, and third is read through o0_2 rather than
        // Provider.
        val context = (first as Provider<*>).get() as Context
        val imageCache = (second as Provider<*>).get() as ImageCache
        val imageLoader = (third as o0_2).get() as ImageLoader
        return DrawableLoader(context, imageCache, imageLoader)
    }
}
