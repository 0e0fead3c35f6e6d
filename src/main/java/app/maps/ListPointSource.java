/*
 * Exposes a list of LatLng as a LonSpan.PointSource; it stores the list reference it is given, so
 * later changes to that list show through.
 */
package app.maps;

import java.util.ArrayList;

public final class ListPointSource extends LonSpan.PointSource {

    public final ArrayList<LatLng> points;

    public ListPointSource(ArrayList<LatLng> points) {
        this.points = points;
    }

    @Override
    public final LatLng pointAt(int index) {
        return points.get(index);
    }

    @Override
    public final int size2() {
        return points.size();
    }
}
