/*
 * Adapts a list of GeoPoint objects to LongitudeSpan.PointSource; the list is held, not copied,
 * and getPoint casts each element, so a non-GeoPoint entry fails with ClassCastException.
 */
package app.track;

import java.util.ArrayList;

public final class GeoPointList extends LongitudeSpan.PointSource {
    public final ArrayList points;

    public GeoPointList(ArrayList arrayList) {
        this.points = arrayList;
    }

    @Override // app.track.LongitudeSpan.PointSource
    public final GeoPoint getPoint(int i) {
        return (GeoPoint) this.points.get(i);
    }

    @Override // app.track.LongitudeSpan.PointSource
    public final int size() {
        return this.points.size();
    }
}
