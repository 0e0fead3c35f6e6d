package app.callbacks;

import app.assets.AssetBundleManager;
import bounds.AxisBox;
import json.JsonArray;
import json.JsonObject;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import math3d.Vec3;
import units.UnitSettings;

import java.io.File;
import java.util.Iterator;

/**
 * Reads the unit settings and bounding boxes of a downloaded settings pack into {@link UnitSettings}.
 */
public final class ModelLoadCallback implements AssetBundleManager.FileConsumer {
    @Override
    public final void accept(File bundleDir) {
        // Both files are read before UnitSettings.LOCK is taken, keeping file reads outside the
        // lock.
        File bbsFile = new File(bundleDir, "unit_settings.json");
        String settingsJson = FilesKt.readText(bbsFile, Charsets.UTF_8);
        File boundsFile = new File(bundleDir, "bbs.json");
        String boundsJson = FilesKt.readText(boundsFile, Charsets.UTF_8);
        // Entries are put, never removed, so a repeated file or zone name replaces the earlier
        // value.
        synchronized (UnitSettings.LOCK) {
            JsonArray bbs = new JsonArray(boundsJson);
            int i = 0;

            for (int count = bbs.getValues().size(); i < count; ++i) {
                JsonObject entry = bbs.getObject(i);
                // Bounds are read from JSON and narrowed to float.
                Vec3 min = new Vec3((float) entry.getDouble("xmin"), (float) entry.getDouble("ymin"), (float) entry.getDouble("zmin"));
                Vec3 max = new Vec3((float) entry.getDouble("xmax"), (float) entry.getDouble("ymax"), (float) entry.getDouble("zmax"));
                String fileStr = entry.getString("file");
                UnitSettings.Companion.getBoundingBoxes().put(fileStr, new AxisBox(min, max));
            }

            JsonObject settings = new JsonObject(settingsJson);
            Iterator<String> iterator = settings.keys();

            while (iterator.hasNext()) {
                String name = iterator.next();
                JsonObject zoneJson = settings.getObject(name);
                UnitSettings defn = UnitSettings.fromJson(zoneJson, name);
                // Units for which fromJson returns null (disabled) are skipped, not stored.
                if (defn != null) {
                    UnitSettings.Companion.getAll().put(name, defn);
                }
            }

        }
    }
}
