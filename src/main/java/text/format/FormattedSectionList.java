/*
 * An ArrayList of FormattedSection whose lookup and removal overrides first check the argument's
 * type, so anything else, null included, gives false or -1 without scanning the list.
 */
package text.format;

import com.mapbox.maps.extension.style.types.FormattedSection;

import java.util.ArrayList;

public final class FormattedSectionList extends ArrayList<FormattedSection> {

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof FormattedSection) {
            return super.contains((FormattedSection) obj);
        }
        return false;
    }

    @Override
    public final int indexOf(Object obj) {
        return !(obj instanceof FormattedSection) ? -1 : super.indexOf((FormattedSection) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return !(obj instanceof FormattedSection) ? -1 : super.lastIndexOf((FormattedSection) obj);
    }

    /**
     * Overrides remove(Object) only; remove(int) still removes by position.
     */
    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof FormattedSection) {
            return super.remove((FormattedSection) obj);
        }
        return false;
    }
}
