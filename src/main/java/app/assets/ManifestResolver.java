package app.assets;

import io.belledex.travelboast.assets.Manifest;

public interface ManifestResolver {
    /**
     * Returns Object, while the continuation is typed for Manifest results.
     */
    @aq.f_2
    Object resolve(@aq.y_2 String url, pn.e_2<? super Manifest> continuation);
}
