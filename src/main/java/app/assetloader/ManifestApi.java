/*
 * Declares one suspending fetch of a Manifest for a given url.
 */
package app.assetloader;

import io.belledex.travelboast.assets.Manifest;

public interface ManifestApi {
    @sp.f_2
    Object fetchManifest(@sp.y_2 String url, hn.e_2<? super Manifest> continuation);
}
