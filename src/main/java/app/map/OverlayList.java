/*
 * Keeps the active media overlays, each pairing a scene node with a texture loader and its player.
 * Entries are dropped by node identity or by name prefix, releasing the player first, and
 * renderEntries pulls a frame for each non-photo entry and pushes it into a texture registry under
 * the node's name.
 */
package app.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OverlayList {
    public final ArrayList entries = new ArrayList();

    /**
     * Only the first entry holding this exact node object is removed; a different node object that
     * equals it by value is not matched.
     */
    public final void removeEntry(scenegraph.SceneNode node) {
        for (int i = 0; i < entries.size(); i++) {
            OverlayEntry entry = (OverlayEntry) entries.get(i);
            if (entry.node == node) {
                MediaTextureLoader loader = entry.loader;
                if (loader.player != null) {
                    loader.player.release();
                    loader.player = null;
                }
                entries.remove(i);
                return;
            }
        }
    }

    /**
     * An empty prefix list removes nothing, and entries whose node has no name are always kept.
     */
    public final void removeByPrefix(List list) {
        if (list.isEmpty()) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            OverlayEntry entry = (OverlayEntry) entries.get(i);
            String name = entry.node.name;
            if (name == null) {
                continue;
            }
            boolean matched = false;
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                matched = name.startsWith((String) iter.next());
                if (matched) {
                    break;
                }
            }
            if (matched) {
                MediaTextureLoader loader = entry.loader;
                if (loader.player != null) {
                    loader.player.release();
                    loader.player = null;
                }
                entries.remove(i);
                // Step back so the entry that slid into slot i is not skipped on the next pass.
                i--;
            }
        }
    }

    public final void renderEntries(double time, double interval, TextureRegistry registry) {
        TextureRegistry renderer = registry;
        if (entries.isEmpty()) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            OverlayEntry entry = (OverlayEntry) entries.get(i);
            double lastSeen = entry.lastUpdate;
            MediaTextureLoader loader = entry.loader;
            // Elapsed time since the entry's last reset, in units of interval and never negative;
            // for example time 12, lastUpdate 10 and interval 0.5 give t = 4.
            double t = Math.max(0.0, (time - lastSeen) / interval);
            if (entry.kind == OverlayEntry.Kind.photoFrame) {
                continue;
            }
            media.AssetContext.Player player = loader.getPlayer();
            com.badlogic.gdx.graphics.h_2 frame = null;
            if (player != null) {
                media.AssetContext.FrameSpec type = entry.frameSpec;
                media.FrameOutput.Collector pool = new media.FrameOutput.Collector();
                player.render(t, type, pool);
                frame = pool.result();
            }
            if (frame != null) {
                renderer.update(entry.node.name, frame);
                frame.a();
            }
            // Restart the timing window once the clip has played through
            if (t > loader.duration) {
                entry.lastUpdate = time;
            }
        }
    }
}
