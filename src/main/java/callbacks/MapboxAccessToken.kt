package callbacks

import app.handlers.ApiKeyStore

/**
 * The Mapbox access token, as ApiKeyStore puts it together.
 */
object MapboxAccessToken {
    @JvmStatic
    fun get(): String = ApiKeyStore.accessToken()
}
