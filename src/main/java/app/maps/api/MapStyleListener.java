/*
 * Declares the lifecycle, camera, size, animation and style callbacks that a map style component
 * handles, with isReady reporting whether it is ready.
 */
package app.maps.api;

import com.mapbox.bindgen.Value;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxStyleManager;
import com.mapbox.maps.Style;

public interface MapStyleListener {
    void onStop();

    void onStart();

    boolean isReady();

    void onValue(Value value);

    void onCameraChange(CameraEvent event);

    void onSizeChanged(int width, int height);

    /**
     * optionalValue is a boxed Float and may be null.
     */
    void onAnimate(int index, float value, Float optionalValue);

    void onStyleLoaded(Style style);

    void onStyleManager(MapboxStyleManager styleManager);

    void onScale(double scale);

    void onCenter(Point center);

    void onRotate(float angle);
}
