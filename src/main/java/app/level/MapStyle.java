/*
 * Builds one map style from a JSON record, filling each flag with a default when its key is
 * absent, and holds a shared registry of styles looked up by key. The background colour comes from
 * a hex string or, when that is missing, from an array of components. The type string picks one of
 * three RouteTabs values, and the styleUrls object is copied into a plain map.
 */
package app.level;

import java.util.HashMap;
import java.util.Iterator;

import json.JsonArray;
import json.JsonRecord;
import scene.Bounds4f;

public final class MapStyle {
   /**
    * Keyed by style name; forKey falls back to the entry stored under STREETS.
    */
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

   public MapStyle(String name, JsonRecord record) {
      this.name = name;
      this.label = record.getString("label");
      this.icon = record.getString("icon");
      this.premium = record.getBoolean("premium", Boolean.valueOf(false));
      this.editor = record.getBoolean("editor", Boolean.valueOf(true));
      this.video = record.getBoolean("video", Boolean.valueOf(true));
      this.order = record.getInteger(0, new String[]{"order"});
      this.enabled = record.getBoolean("enabled", Boolean.valueOf(true));
      this.useAltTextures = record.getBoolean("useAltTextures", Boolean.valueOf(false));
      String colorHex = record.optString("backgroundColorHex", (String)null);
      if (colorHex != null) {
         this.backgroundColor = Bounds4f.fromHex(colorHex);
      } else {
         // Fall back to an array of colour components
         JsonArray colorArray = record.getArray("backgroundColor");
         // Components past the third are read into the array, but the constructor below ignores
         // them.
         int[] components = new int[colorArray.items.size()];

         for(int i = 0; i < colorArray.items.size(); ++i) {
            components[i] = colorArray.getInt(i);
         }

         this.backgroundColor = new Bounds4f(components[0], components[1], components[2]);
      }

      // A missing type or any unrecognised string, e.g. "SATELLITE", ends in the MAPBOX branch.
      String typeName = record.optString("type", "MAPBOX");
      if (typeName.equals("CHROMAKEY")) {
         this.type = RouteTabs.CHROMAKEY;
      } else if (typeName.equals("OPENSTREETMAP")) {
         this.type = RouteTabs.OPENSTREETMAP;
      } else {
         this.type = RouteTabs.MAPBOX;
      }

      HashMap urls = new HashMap();
      JsonRecord urlRecord = record.getObject("styleUrls");
      // Without a styleUrls object the map stays empty rather than null.
      if (urlRecord != null) {
         Iterator keys = urlRecord.entries.keySet().iterator();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            String url = urlRecord.getString(key);
            urls.put(key, url);
         }
      }

      this.styleUrls = urls;
   }

   public static MapStyle forKey(String key) {
      // An unknown key returns the STREETS entry, which is null if STREETS was never registered.
      return registry.containsKey(key) ? (MapStyle)registry.get(key) : (MapStyle)registry.get("STREETS");
   }
}
