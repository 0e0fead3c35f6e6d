/*
 * Holds one pillar entry and, whenever i0 is called, ignores the given node and invalidates that
 * entry's sprite, also flagging it dirty.
 */
package app.map;

public final class RouteCloseHandler extends androidx.fragment.app.w_2 {
    public final PillarSpawner.PillarEntry panel;

    public RouteCloseHandler(PillarSpawner.PillarEntry entry) {
        super(0);
        this.panel = entry;
    }

    @Override
    public final void i0(scenegraph.SceneNode node) {
        this.panel.sprite.invalidate();
        this.panel.sprite.dirty = true;
    }
}
