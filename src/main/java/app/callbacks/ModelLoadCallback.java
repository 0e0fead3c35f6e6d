package app.callbacks;

import app.assets.AssetBundleManager;
import app.map.FeatureFlags;
import app.map.ZoneDefinition;

import io.belledex.travelboast.TravelBoastApplication;

import java.io.File;
import java.util.Iterator;

/**
 * Reads the unit settings and bounding boxes of a bundle into {@link ZoneDefinition}.
 */
public final class ModelLoadCallback implements AssetBundleManager.FileConsumer {
    @Override
    public final void accept(File bundleDir) {
        int flag = TravelBoastApplication.MODE;
        String[] cachedNames = FeatureFlags.cachedNames;

        // Both files are read before ZoneDefinition.LOCK is taken, keeping file reads outside the
        // lock.
        File bbsFile = new File(bundleDir, "unit_settings.json");
        String settingsJson = wn.h_2.j(bbsFile);
        File boundsFile = new File(bundleDir, "bbs.json");
        String boundsJson = wn.h_2.j(boundsFile);
        // Entries are put, never removed, so a repeated file or zone name replaces the earlier
        // value.
        synchronized (ZoneDefinition.LOCK) {
            xp.a_2 bbs = new xp.a_2(boundsJson);
            int i = 0;

            for (int count = bbs.a.size(); i < count; ++i) {
                xp.c_2 entry = bbs.e(i);
                // Bounds are read from JSON and narrowed to float.
                d8.l_2 min = new d8.l_2((float) entry.e("xmin"), (float) entry.e("ymin"), (float) entry.e("zmin"));
                d8.l_2 max = new d8.l_2((float) entry.e("xmax"), (float) entry.e("ymax"), (float) entry.e("zmax"));
                String fileStr = entry.j("file");
                ZoneDefinition.effectsByName.put(fileStr, new e8.a_2(min, max));
            }

            xp.c_2 settings = new xp.c_2(settingsJson);
            Iterator<String> iterator = settings.l();

            while (iterator.hasNext()) {
                String name = iterator.next();
                xp.c_2 zoneJson = settings.h(name);
                ZoneDefinition defn = ZoneDefinition.fromJson(zoneJson, name, cachedNames);
                // Zones for which fromJson returns null are skipped, not stored.
                if (defn != null) {
                    ZoneDefinition.zonesByName.put(name, defn);
                }
            }

        }
    }
}
