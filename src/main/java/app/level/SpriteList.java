/*
 * Keeps sprite entries whose textures are rendered into a target, and removes them by node or by
 * name prefix. Both removal paths release an entry's cached layer renderer and clear it from the
 * loader before dropping the entry. renderEntries turns each entry's elapsed time into a progress
 * value, renders a texture through the loader's source, and hands it to the target under the
 * node's name.
 */
package app.level;

import bitmaps.ImageRenderer;
import bitmaps.RenderEngine;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import scene.SceneNode;

public final class SpriteList {
    public final ArrayList entries = new ArrayList();

    /**
     * Only the first entry holding this node is removed, and no match leaves the list unchanged.
     */
    public final void removeEntry(SceneNode node) {
        for (int i = 0; i < entries.size(); i++) {
            SpriteEntry entry = (SpriteEntry) entries.get(i);
            if (entry.node == node) {
                MediaTextureLoader loader = entry.loader;
                RenderEngine.LayerRenderer cached = loader.cachedSource;
                if (cached != null) {
                    cached.release();
                    loader.cachedSource = null;
                }
                entries.remove(i);
                return;
            }
        }
    }

    /**
     * An entry matches if its node name starts with any of the prefixes; entries with a null name
     * are never removed.
     */
    public final void removeWithPrefixes(List prefixes) {
        if (prefixes.isEmpty()) return;
        for (int i = 0; i < entries.size(); i++) {
            SpriteEntry entry = (SpriteEntry) entries.get(i);
            String name = entry.node.name;
            if (name == null) continue;
            Iterator it = prefixes.iterator();
            boolean match = false;
            while (it.hasNext()) {
                String prefix = (String) it.next();
                match = name.startsWith(prefix);
                if (match) break;
            }
            if (match) {
                MediaTextureLoader loader = entry.loader;
                RenderEngine.LayerRenderer cached = loader.cachedSource;
                if (cached != null) {
                    cached.release();
                    loader.cachedSource = null;
                }
                // the next entry has moved into this index
                entries.remove(i);
                i--;
            }
        }
    }

    public final void renderEntries(double startTime, double duration, SceneBuilder2 target) {
        if (entries.isEmpty()) return;
        for (int i = 0; i < entries.size(); i++) {
            SpriteEntry entry = (SpriteEntry) entries.get(i);
            double startTimeValue = entry.time;
            MediaTextureLoader loader = entry.loader;
            // Progress is the time since the entry's start, measured in durations and floored at
            // 0; for example, start 2, now 5 and duration 2 give 1.5.
            double progress = Math.max(0.0, (startTime - startTimeValue) / duration);
            // Photo frame entries are not rendered here, and their start time is never reset.
            if (entry.kind == SpriteEntry.Kind.photoFrame) continue;
            RenderEngine.LayerRenderer layerRenderer = loader.loadSource();
            com.badlogic.gdx.graphics.h_2 texture;
            if (layerRenderer == null) {
                texture = null;
            } else {
                ImageRenderer.TextureCallback callback = new ImageRenderer.TextureCallback();
                layerRenderer.render(progress, entry.options, callback);
                // Waits on the callback for the rendered texture before it is handed to the
                // target.
                texture = callback.awaitTexture();
            }
            if (texture != null) {
                target.putTexture(entry.node.name, texture);
                texture.a();
            }
            // Once progress passes the loader's cached duration, the entry restarts from now; for
            // example, cached duration 1 and progress 1.5 set its time to startTime.
            if (progress > loader.cachedDuration) entry.time = startTime;
        }
    }
}
