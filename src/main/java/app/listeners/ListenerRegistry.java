/*
 * Holds a raw list of listeners and registers as both a map plugin and a size-change listener.
 * Only cleanup acts, by emptying the list; attach, initialize and size changes do nothing.
 */
package app.listeners;

import java.util.ArrayList;

import app.map.MapHolder;
import app.map.MapPlugin;
import app.map.SizeChangeListener;

public final class ListenerRegistry implements SizeChangeListener, MapPlugin {
    public final ArrayList listeners = new ArrayList();

    @Override
    public final void attach(MapHolder mapHolder) {
    }

    @Override
    public final void cleanup() {
        this.listeners.clear();
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final void onSizeChanged(int i, int i2) {
    }
}
