/*
 * Parcels a search response record made of request options, an optional core response and a
 * reproducibility flag. writeToParcel emits the options, then an int presence marker (0 for null,
 * or 1 followed by the response), then the flag as 0 or 1. The creator reads the same three parts
 * in the same order, so both sides must change together.
 */
package app.request

import android.os.Parcel
import android.os.Parcelable
import app.search.CropEffectProvider

internal data class BaseResponseInfo(
    val requestOptions: BaseRequestOptions,
    val coreSearchResponse: CropEffectProvider?,
    val isReproducible: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        requestOptions.writeToParcel(out, flags)
        // A null response writes only the marker, so the reader has to check it before reading a
        // response.
        if (coreSearchResponse == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            coreSearchResponse.writeToParcel(out, flags)
        }

        out.writeInt(
            when (isReproducible) {
                true -> 1
                false -> 0
            }
        )
    }

    class BaseResponseInfoCreator : Parcelable.Creator<BaseResponseInfo> {
        override fun createFromParcel(parcel: Parcel): BaseResponseInfo {
            return BaseResponseInfo(
                BaseRequestOptions.CREATOR.createFromParcel(parcel),
                when (parcel.readInt() == 0) {
                    true -> null
                    false -> CropEffectProvider.CREATOR.createFromParcel(parcel)
                },
                when (parcel.readInt()) {
                    0 -> false
                    else -> true
                }
            )
        }

        override fun newArray(size: Int): Array<BaseResponseInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseResponseInfo> = BaseResponseInfoCreator()
    }
}
