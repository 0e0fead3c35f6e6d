package app.level;

import java.util.HashMap;
import java.util.Iterator;

import json.JsonArray;
import json.JsonObject;
import scene.Bounds4f;

/**
 * One map style read from a JSON record. Missing flags fall back to the defaults given below, and
 * a missing order falls back to 0.
 */
public final class MapStyle {
   public static final HashMap registry = new HashMap();
   public final String name;
   public final String label;
   public final String icon;
   public final Boolean premium;
   public final Boolean editor;
   public final Boolean video;
   public final Integer order;
   public final Boolean enabled;
   public final Boolean useAltTextures;
   public final Bounds4f backgroundColor;
   public final RouteTabs type;
   public final HashMap styleUrls;

   public MapStyle(String name, JsonObject record) {
      this.name = name;
      this.label = record.getString("label");
      this.icon = record.getString("icon");
      this.premium = record.optBoolean("premium", false);
      this.editor = record.optBoolean("editor", true);
      this.video = record.optBoolean("video", true);
      this.order = record.optInt(0, "order");
      this.enabled = record.optBoolean("enabled", true);
      this.useAltTextures = record.optBoolean("useAltTextures", false);
      String colorHex = record.getJson().has("backgroundColorHex") ? record.getString("backgroundColorHex") : null;
      // A hex colour string wins over the backgroundColor array. The array is read only when no
      // hex string is present.
      if (colorHex != null) {
         this.backgroundColor = Bounds4f.fromHex(colorHex);
      } else {
         // Fall back to an array of colour components
         JsonArray colorArray = record.optArray("backgroundColor");
         int[] components = new int[colorArray.getValues().size()];

         for(int i = 0; i < colorArray.getValues().size(); ++i) {
            components[i] = (int) colorArray.getDouble(i);
         }

         // Only the first three components are used and extra ones are ignored. An array with
         // fewer than three entries throws ArrayIndexOutOfBoundsException.
         this.backgroundColor = new Bounds4f(components[0], components[1], components[2]);
      }

      // The match is case-sensitive. Any other value, or no type at all, gives MAPBOX.
      String typeName = record.optString("type", "MAPBOX");
      if (typeName.equals("CHROMAKEY")) {
         this.type = RouteTabs.CHROMAKEY;
      } else if (typeName.equals("OPENSTREETMAP")) {
         this.type = RouteTabs.OPENSTREETMAP;
      } else {
         this.type = RouteTabs.MAPBOX;
      }

      HashMap urls = new HashMap();
      JsonObject urlRecord = record.optObject("styleUrls");
      // Without a styleUrls object the map stays empty, so styleUrls is never null.
      if (urlRecord != null) {
         Iterator keys = urlRecord.keys();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            String url = urlRecord.getString(key);
            urls.put(key, url);
         }
      }

      this.styleUrls = urls;
   }

   /**
    * Unknown keys fall back to the "STREETS" entry. This returns null only if that entry is also
    * absent.
    */
   public static MapStyle forKey(String key) {
      return registry.containsKey(key) ? (MapStyle)registry.get(key) : (MapStyle)registry.get("STREETS");
   }
}
