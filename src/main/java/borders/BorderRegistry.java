/*
 * Builds a single shared table of border regions from a binary asset and indexes it for point
 * lookup. The constructor reads every record, drops hidden codes, merges configured codes into
 * shared ones, removes codes starting with "X", sorts largest area first, then maps codes to
 * colors and fills a 30-degree grid of buckets. BorderIndex relies on that sorted order when it
 * searches a bucket. getInstance creates the registry on first call and returns the same one
 * afterward.
 */
package borders;

import app.geometry.PointF;

import app.level.AssetResolver;
import app.level.Settings;

import app.support.AdHostUtils;

import json.JsonArray;
import json.JsonRecord;

import scene.Bounds4f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class BorderRegistry {

    public static BorderRegistry instance;

    /**
     * Sorted largest area first once the constructor finishes; the grid buckets share these region
     * objects.
     */
    public ArrayList<BorderRegion> borders;

    public boolean initialized;

    /**
     * Region code to color, filled from the colors asset.
     */
    public final HashMap<String, Bounds4f> colorByName;

    /**
     * Keyed by row * 100 + column of the 30-degree grid cell.
     */
    public final HashMap<Integer, BorderIndex> gridBorders;

    public BorderRegistry() {
        initialized = false;
        colorByName = new HashMap<>();
        gridBorders = new HashMap<>();
        if (!initialized) {
            initialized = true;
            ArrayList<BorderRegion> regions = new ArrayList<>();
            byte[] content = AdHostUtils.loader.load(AssetResolver.strategy.localize("borders/0.bin"))
                    .readBytes();
            ByteBuffer buffer = ByteBuffer.wrap(content);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Each record: 2-char code, min and max corners, area, vertex count, then x/y pairs
            while (buffer.position() < content.length) {
                BorderRegion region = new BorderRegion();
                // Each of the two code bytes is widened to a char on its own.
                region.code = "" + (char) buffer.get() + (char) buffer.get();
                region.min = new PointF(buffer.getFloat(), buffer.getFloat());
                region.max = new PointF(buffer.getFloat(), buffer.getFloat());
                region.area = buffer.getDouble();
                int vertexCount = buffer.getInt();
                region.xs = new float[vertexCount];
                region.ys = new float[vertexCount];
                for (int i = 0; i < vertexCount; i++) {
                    region.xs[i] = buffer.getFloat();
                    region.ys[i] = buffer.getFloat();
                }
                // Regions whose code is in the hidden set are never kept.
                if (!Settings.hiddenPrefixes.contains(region.code)) {
                    regions.add(region);
                }
            }
            borders = regions;
            String primaryKey = "VN";
            String[] ids = Settings.primaryIds;
            // Every code listed in the primary ids is renamed to "VN" before any other merge.
            replaceCode(primaryKey, ids);
            // Only the selected key decides whether a second set of codes is merged into "IN" or
            // "CN"; for other keys no further merge happens.
            if (Settings.selectedKey.equals("IN")) {
                String primaryKey1 = "IN";
                String[] secondaryIds = Settings.secondaryIds;
                replaceCode(primaryKey1, secondaryIds);
            } else if (Settings.selectedKey.equals("CN")) {
                String primaryKey2 = "CN";
                String[] tertiaryIds = Settings.tertiaryIds;
                replaceCode(primaryKey2, tertiaryIds);
            }
            int i = 0;
            // The index advances only when nothing was removed, because remove shifts the next
            // region into slot i.
            while (i < borders.size()) {
                String prefix = ((BorderRegion) borders.get(i)).code;
                if (prefix.startsWith("X")) {
                    borders.remove(i);
                } else {
                    ++i;
                }
            }
            // Sorting here fixes the order the grid buckets copy below.
            Collections.sort(borders, new AreaComparator());
            String fileName = AssetResolver.localize("borders/colors.json");
            JsonRecord record = new JsonRecord(fileName);
            Iterator<String> iterator = record.keys();
            while (iterator.hasNext()) {
                String colorName = iterator.next();
                Bounds4f color = Bounds4f.forName(colorName);
                JsonArray idArray = record.getArray(colorName);
                for (int i2 = 0; i2 < idArray.items.size(); i2++) {
                    // Each string may hold several codes separated by whitespace; all get the same
                    // color, and a code listed under two colors keeps the later one.
                    String[] codes = idArray.getString(i2).split("\\s+");
                    for (String code : codes) {
                        colorByName.put(code, color);
                    }
                }
            }
            // 30-degree grid cells; each bucket holds the regions whose bounds overlap the cell
            for (int row = 0; row <= 6; ++row) {
                for (int column = 0; column <= 11; ++column) {
                    float deltaLat;
                    float sMinLng;
                    float sMinLat;
                    float deltaLng;
                    int key;
                    sMinLng = (float) 30 * (float) column + (float) -180;
                    sMinLat = (float) 30 * (float) row + (float) -90;
                    deltaLng = sMinLng + (float) 30;
                    deltaLat = sMinLat + (float) 30;
                    // The key reduces to row * 100 + column; for row 2, column 5 the cell starts
                    // at lat -30, lng -30, giving (int)(75/30)=2 and (int)(165/30)=5, so key 205.
                    key = (int) (((double) sMinLat + (double) 15 + (double) 90) / (double) 30) * 100 + (int) ((((double) sMinLng + (double) 15 + (double) 180) / (double) 30));
                    BorderIndex bucket = new BorderIndex();
                    for (BorderRegion region : borders) {
                        // A region is skipped only when its box is disjoint on either axis; boxes
                        // that merely touch the cell edge still count as overlapping.
                        if (region.min.x > deltaLng || sMinLng > region.max.x || region.min.y > deltaLat || sMinLat > region.max.y)
                            continue;
                        bucket.regions.add(region);
                        // The bucket is marked searchable only when it holds a region with
                        // negative area, since findRegion returns false on any other bucket.
                        if (region.area < (double) 0)
                            bucket.loaded = true;
                    }
                    gridBorders.put(key, bucket);
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build the registry only once.
     */
    public static synchronized BorderRegistry getInstance() {
        if (instance == null) {
            instance = new BorderRegistry();
        }
        return instance;
    }

    public final void replaceCode(String newCode, String[] codes) {
        for (BorderRegion region : borders) {
            for (String oldCode : codes) {
                // The break stops at the first matching old code for a region, which is enough
                // because the code has then been replaced.
                if (region.code.equals(oldCode)) {
                    region.code = newCode;
                    break;
                }
            }
        }
    }
}
