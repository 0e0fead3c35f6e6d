/*
 * Builds a color by passing four float components and the inherited colorSpace to y_2.a;
 * construction is left to BaseColorRange.
 */
package color;

import androidx.compose.ui.platform.y_2;

public final class ColorRangeSpec extends BaseColorRange {
    @Override
    public final long toColor(float first, float second, float third, float fourth) {
        return y_2.a(first, second, third, fourth, colorSpace);
    }

    public ColorRangeSpec(ColorStop start, ColorStop end, int size) {
        super(start, end, size);
    }
}
