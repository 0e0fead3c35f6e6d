/*
 * Wraps a request's core options and its request context so they can be compared by value and
 * passed through a Parcel. Writing puts the core options in as a Serializable and then the
 * context's own parcel form. Reading must take them back in that same order, because a Parcel is
 * read one value after another.
 */
package app.loader

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.search.internal.bindgen.RequestOptions
import zi.RequestContext

/**
 * The details of a request.
 */
public class BaseRequestOptions(
    public val core: RequestOptions,
    public val requestContext: zi.RequestContext
) : Parcelable {
    public companion object CREATOR : Parcelable.Creator<BaseRequestOptions> {
        override fun createFromParcel(parcel: Parcel): BaseRequestOptions {
            return BaseRequestOptions(
                core = parcel.readSerializable() as RequestOptions,
                requestContext = zi.RequestContext.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<BaseRequestOptions?> {
            return arrayOfNulls(size)
        }
    }

    final override fun writeToParcel(out: Parcel, flags: Int) {
        // Order matters here: createFromParcel reads core before the context, so swapping these
        // two writes would misread both fields.
        out.writeSerializable(core)
        requestContext.writeToParcel(out, flags)
    }

    final override fun describeContents(): Int = 0

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseRequestOptions) return false

        if (core != other.core) return false
        if (requestContext != other.requestContext) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = core.hashCode()
        result = 31 * result + requestContext.hashCode()
        return result
    }

    final override fun toString(): String {
        return "BaseRequestOptions(core=$core, requestContext=$requestContext)"
    }
}
