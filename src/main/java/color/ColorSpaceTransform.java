/*
 * Pairs a source and destination PrimariesSlice with an intent, and passes each convert call's
 * channels plus the inherited transform to h_2.a.
 */
package color;

import i0.h_2;

public final class ColorSpaceTransform extends ColorSpace {
    @Override
    public final long convert(float r, float g, float b, float alpha) {
        return h_2.a(r, g, b, alpha, transform);
    }

    public ColorSpaceTransform(PrimariesSlice source, PrimariesSlice destination, int intent) {
        super(source, destination, intent);
    }
}
