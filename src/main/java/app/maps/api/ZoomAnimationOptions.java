/*
 * defaultOptions builds a Mapbox Value holding a map with delay and duration both set to 0,
 * creating a new map on every call.
 */
package app.maps.api;

import com.mapbox.bindgen.Value;

import java.util.HashMap;

public final class ZoomAnimationOptions extends ErrorDialogClick {
    public static Value defaultOptions() {
        HashMap<String, Value> options = new HashMap<>();
        options.put("delay", new Value(0L));
        options.put("duration", new Value(0L));
        return new Value(options);
    }

    public ZoomAnimationOptions(String name) {
        super(name);
    }
}
