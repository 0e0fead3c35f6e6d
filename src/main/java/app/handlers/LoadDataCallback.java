/*
 * When a directory is ready, both JSON files are read first without holding a lock, then bounding
 * boxes and unit definitions are written into the shared static maps while holding
 * SpawnDefinition.LOCK. The box pass and the definition pass run in that order inside one
 * synchronized block.
 */
package app.handlers;

import app.assetloader.AssetSyncManager;
import app.level.Settings;
import app.level.SpawnDefinition;

import java.io.File;
import java.util.Iterator;

/**
 * Читает bbs.json и unit_settings.json из каталога и заполняет
 * статические таблицы {@code SpawnDefinition}.
 */
public final class LoadDataCallback implements AssetSyncManager.ChangeListener {

    @Override
    public void onFileReady(File directory) {
        // filterNames is read once and passed to every parse call, so all definitions in a single
        // load use the same filter.
        String[] filter = Settings.filterNames;

        // 1. Читаем JSON-текст из файлов
        String settingsData = on.h_2.n(new File(directory, "unit_settings.json"));
        String bbsData      = on.h_2.n(new File(directory, "bbs.json"));

        // Both loops run under one lock, so code that also synchronizes on LOCK sees the maps
        // either before or after the whole update, never halfway through.
        synchronized (SpawnDefinition.LOCK) {
            // 2. Парсим граничные боксы (bbs.json)
            pp.a_2 boxes = new pp.a_2(bbsData);
            for (int i = 0; i < boxes.a.size(); i++) {
                pp.c_2 box = boxes.e(i);
                v7.l_2 min = new v7.l_2(
                    (float) box.e("xmin"),
                    (float) box.e("ymin"),
                    (float) box.e("zmin")
                );
                v7.l_2 max = new v7.l_2(
                    (float) box.e("xmax"),
                    (float) box.e("ymax"),
                    (float) box.e("zmax")
                );
                // Boxes are keyed by their file name, so a repeated name replaces the earlier box;
                // each coordinate is narrowed to float.
                SpawnDefinition.modelInfos.put(box.j("file"), new w7.a_2(min, max));
            }

            // 3. Парсим настройки юнитов (unit_settings.json)
            pp.c_2 settings = new pp.c_2(settingsData);
            Iterator<String> keys = settings.l();
            while (keys.hasNext()) {
                String key = keys.next();
                // A null from parse skips that key without an error, and since the maps are not
                // cleared, a definition stored under the same key by an earlier load stays in
                // place.
                SpawnDefinition def = SpawnDefinition.parse(settings.h(key), key, filter);
                if (def != null)
                    SpawnDefinition.definitions.put(key, def);
            }
        }
    }
}
