/*
 * Orientation as a count of clockwise quarter turns plus a horizontal flip, with value equality.
 * rotate moves a point with coordinates in 0..1 through the turns, then mirrors x if the
 * orientation is flipped.
 */
package app.mediaedit;

import kotlin.Pair;

public final class MediaOrientation {
    public final int quarterTurns;
    public final boolean flipped;

    public MediaOrientation(int quarterTurns, boolean flipped) {
        this.quarterTurns = quarterTurns;
        this.flipped = flipped;
        // The fields are assigned before this check, but an out-of-range value such as 4 or -1
        // still aborts construction with IllegalArgumentException.
        if (quarterTurns < 0 || quarterTurns >= 4) {
            String s = "quarterTurns must be in 0..3, got " + quarterTurns;
            throw new IllegalArgumentException(s.toString());
        }
    }

    public final boolean isSideways() {
        // True for 1 and 3 turns, where width and height trade places.
        return quarterTurns % 2 == 1;
    }

    public final Pair<Double, Double> rotate(double left, double top) {
        int i = 0;
        while (i < quarterTurns) {
            i++;
            // Each turn maps (left, top) to (1 - top, left). For example, one turn takes (0.2,
            // 0.3) to (0.7, 0.2), and a flip then gives (0.3, 0.2).
            double newLeft = 1.0 - top;
            top = left;
            left = newLeft;
        }
        Double x = flipped ? 1.0 - left : left;
        Double y = top;
        return new Pair<>(x, y);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaOrientation)) {
            return false;
        }
        MediaOrientation other = (MediaOrientation) o;
        if (quarterTurns != other.quarterTurns) {
            return false;
        }
        return flipped == other.flipped;
    }

    @Override
    public final int hashCode() {
        int i = Integer.hashCode(quarterTurns) * 31;
        return Boolean.hashCode(flipped) + i;
    }

    @Override
    public final String toString() {
        return "MediaOrientation(quarterTurns=" + quarterTurns + ", flipped=" + flipped + ")";
    }
}
