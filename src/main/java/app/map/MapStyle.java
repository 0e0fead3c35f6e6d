/*
 * Builds one style record from a JSON object, with defaults for absent optional keys. Records are
 * looked up by key in a shared static map, which falls back to a default entry.
 */
package app.map;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import json.JsonArray;
import json.JsonObject;
import scene.ColorValue;

public final class MapStyle {
    /**
     * Lookup table read by find, keyed by style key.
     */
    public static final HashMap<String, MapStyle> registry = new HashMap<>();
    public final String key;
    public final String name;
    public final String icon;
    public final Boolean premium;
    public final Boolean editor;
    public final Boolean video;
    public final Integer order;
    public final Boolean enabled;
    public final Boolean useAltTextures;
    public final ColorValue backgroundColor;
    public final MapProvider type;
    public final HashMap styleUrls;

    public MapStyle(String key, JsonObject map) {
        this.key = key;
        this.name = map.getString("label");
        this.icon = map.getString("icon");
        this.premium = map.optBoolean("premium", false);
        this.editor = map.optBoolean("editor", true);
        this.video = map.optBoolean("video", true);
        this.order = map.optInt(0, "order");
        this.enabled = map.optBoolean("enabled", true);
        this.useAltTextures = map.optBoolean("useAltTextures", false);
        // A hex string takes priority. Otherwise the backgroundColor array is read and its first
        // three numbers, truncated to int, go to ColorValue, so the array needs at least three
        // entries.
        String colorHex = map.optString("backgroundColorHex", null);
        if (colorHex != null) {
            this.backgroundColor = ColorValue.fromHex(colorHex);
        } else {
            JsonArray colorArray = map.optArray("backgroundColor");
            List arrayList = colorArray.getValues();
            int[] iArr = new int[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                iArr[i] = (int) colorArray.getDouble(i);
            }
            this.backgroundColor = new ColorValue(iArr[0], iArr[1], iArr[2]);
        }
        // Only CHROMAKEY and OPENSTREETMAP are matched exactly; any other or missing value becomes
        // MAPBOX.
        String typeName = map.optString("type", "MAPBOX");
        if (typeName.equals("CHROMAKEY")) {
            this.type = MapProvider.CHROMAKEY;
        } else if (typeName.equals("OPENSTREETMAP")) {
            this.type = MapProvider.OPENSTREETMAP;
        } else {
            this.type = MapProvider.MAPBOX;
        }
        // Copies each styleUrls entry as a string; when styleUrls is absent the map stays empty.
        HashMap map2 = new HashMap();
        JsonObject styleUrlMap = map.optObject("styleUrls");
        if (styleUrlMap != null) {
            for (Iterator<String> keys = styleUrlMap.keys(); keys.hasNext(); ) {
                String str = keys.next();
                map2.put(str, styleUrlMap.getString(str));
            }
        }
        this.styleUrls = map2;
    }

    /**
     * Returns the entry for str, or else the STREETS entry, which is null if that key is also
     * missing.
     */
    public static MapStyle find(String str) {
        HashMap map = registry;
        if (map.containsKey(str)) {
            return (MapStyle) map.get(str);
        }
        return (MapStyle) map.get("STREETS");
    }
}
