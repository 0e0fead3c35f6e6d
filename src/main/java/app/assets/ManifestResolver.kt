package app.assets

import io.belledex.travelboast.assets.Manifest
import retrofit2.http.GET
import retrofit2.http.Url

interface ManifestResolver {
    /**
     * Fetches the manifest at url, a full address rather than a path under the base URL.
     */
    @GET
    suspend fun resolve(@Url url: String): Manifest
}
