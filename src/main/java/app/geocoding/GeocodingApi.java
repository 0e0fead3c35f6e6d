package app.geocoding;

import io.belledex.travelboast.geocoding.api.FeatureCollection;

import qp.x_2;

import sp.t_2;

/**
 * text, size and lang come from each call; nothing here supplies defaults.
 */
public interface GeocodingApi {
    @sp.f_2("search")
    Object searchFeatures(@t_2("text") String text, @t_2("size") int size, @t_2("lang") String lang,
            hn.e_2<? super x_2<FeatureCollection>> continuation);
}
