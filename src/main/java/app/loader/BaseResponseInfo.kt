/*
 * Bundles the options a search was made with, the core response if there is one, and a
 * reproducibility flag, and lets them be compared by value and passed through a Parcel. The parcel
 * layout is the request options, then an int marker (0 for absent, 1 for present), then the
 * response only when it is present, then the flag as an int. createFromParcel reads the same
 * fields in this order, so any change to one side must also be made to the other.
 */
package app.loader

import android.os.Parcel
import android.os.Parcelable
import zi.CoreSearchResponse

public class BaseResponseInfo(
    public val requestOptions: BaseRequestOptions,
    public val coreSearchResponse: CoreSearchResponse?,
    public val isReproducible: Boolean,
) : Parcelable {
    public companion object CREATOR : Parcelable.Creator<BaseResponseInfo> {
        override fun createFromParcel(parcel: Parcel): BaseResponseInfo {
            return BaseResponseInfo(
                requestOptions = BaseRequestOptions.CREATOR.createFromParcel(parcel),
                // A leading 0 marks an absent response
                coreSearchResponse = if (parcel.readInt() == 0) null else CoreSearchResponse.CREATOR.createFromParcel(parcel),
                isReproducible = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BaseResponseInfo?> {
            return arrayOfNulls(size)
        }
    }

    final override fun writeToParcel(out: Parcel, flags: Int) {
        requestOptions.writeToParcel(out, flags)
        // A null response writes only the 0 marker, so the flag comes directly after it.
        if (coreSearchResponse == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            coreSearchResponse.writeToParcel(out, flags)
        }
        out.writeInt(if (isReproducible) 1 else 0)
    }

    final override fun describeContents(): Int = 0

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseResponseInfo) return false

        if (requestOptions != other.requestOptions) return false
        if (coreSearchResponse != other.coreSearchResponse) return false
        if (isReproducible != other.isReproducible) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = requestOptions.hashCode()
        // An absent response adds 0, which keeps this consistent with equals, where two null
        // responses count as equal.
        result = 31 * result + (coreSearchResponse?.hashCode() ?: 0)
        result = 31 * result + (if (isReproducible) 1 else 0)
        return result
    }

    final override fun toString(): String {
        return "BaseResponseInfo(requestOptions=$requestOptions, coreSearchResponse=$coreSearchResponse, isReproducible=$isReproducible)"
    }
}
