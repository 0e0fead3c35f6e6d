/*
 * Builds ordinal-to-case tables for c_2 and for the bindgen AttributeSet, numbering BASIC, PHOTOS,
 * VENUE and VISIT 1 through 4 in both.
 */
package search.engine;

import com.mapbox.search.internal.bindgen.AttributeSet;

import search.engine.c_2;

public final class AttributeSetSwitchMap {
    public static final int[] $SwitchMap$ni$c_2;

    static {
        // Sized by values().length so each ordinal has a slot; constants not listed keep 0, which
        // a switch treats as its default branch.
        int[] attributeSet = new int[c_2.values().length];
        // Each entry sits in its own try, so a constant absent at run time throws NoSuchFieldError
        // only for that slot, leaving it 0 while the rest still fill in.
        try {
            attributeSet[c_2.BASIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            attributeSet[c_2.PHOTOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            attributeSet[c_2.VENUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            attributeSet[c_2.VISIT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ni$c_2 = attributeSet;
        // Uses the same numbers as the c_2 table, so case 1 means BASIC for either type.
        int[] bindgenAttributeSet = new int[AttributeSet.values().length];
        try {
            bindgenAttributeSet[AttributeSet.BASIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenAttributeSet[AttributeSet.PHOTOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenAttributeSet[AttributeSet.VENUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenAttributeSet[AttributeSet.VISIT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
