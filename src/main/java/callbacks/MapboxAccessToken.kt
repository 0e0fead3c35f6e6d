package callbacks

import io.belledex.travelboast.R
import services.AppContext

/**
 * The Mapbox access token, read from the string resource mapbox_access_token.
 */
object MapboxAccessToken {
    @JvmStatic
    fun get(): String = AppContext.context.getString(R.string.mapbox_access_token)
}
