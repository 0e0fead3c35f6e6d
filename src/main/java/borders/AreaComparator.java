/*
 * Orders border regions by area, largest first, because the second argument's area is compared
 * against the first's.
 */
package borders;

import java.util.Comparator;

public final class AreaComparator implements Comparator {

    @Override // java.util.Comparator
    public final int compare(Object o, Object o1) {
        BorderRegion borderRegion = (BorderRegion) o;
        BorderRegion borderRegion2 = (BorderRegion) o1;
        return Double.compare(borderRegion2.area, borderRegion.area);
    }
}
