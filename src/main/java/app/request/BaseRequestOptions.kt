/*
 * Makes core search request options and their request context Parcelable as one unit.
 * writeToParcel stores the core options by Java serialization and then lets the context write
 * itself; the nested creator reads both back in that same order.
 */
package app.request

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.search.internal.bindgen.RequestOptions
import app.search.ErrorDialogClick

internal data class BaseRequestOptions(
    val core: RequestOptions,
    val requestContext: ErrorDialogClick,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(core)
        requestContext.writeToParcel(out, flags)
    }

    class BaseRequestOptionsCreator : Parcelable.Creator<BaseRequestOptions> {
        override fun createFromParcel(parcel: Parcel): BaseRequestOptions {
            // The read order must mirror writeToParcel, serialized core first and context second,
            // or the parcel is misread; the cast throws if the serialized object is not a
            // RequestOptions.
            return BaseRequestOptions(parcel.readSerializable() as RequestOptions,
                ErrorDialogClick.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BaseRequestOptions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseRequestOptions> = BaseRequestOptionsCreator()
    }
}
