/*
 * Immutable scale-and-translate triple with value equality; toString prints the translations as tx
 * and ty.
 */
package app.mediaedit;

public final class Placement {
    public final float scale;
    public final float translateX;
    public final float translateY;

    public Placement(float scale, float tx, float ty) {
        this.scale = scale;
        this.translateX = tx;
        this.translateY = ty;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Placement)) {
            return false;
        }
        Placement other = (Placement) o;
        // Float.compare keeps equals in line with Float.hashCode: NaN equals NaN, and 0.0 differs
        // from -0.0.
        if (Float.compare(scale, other.scale) != 0) {
            return false;
        }
        if (Float.compare(translateX, other.translateX) != 0) {
            return false;
        }
        return Float.compare(translateY, other.translateY) == 0;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with the usual multiply-by-31 step: hash = (h(scale) * 31 +
        // h(tx)) * 31 + h(ty).
        int i = Float.hashCode(scale) * 31;
        int i1 = (Float.hashCode(translateX) + i) * 31;
        return Float.hashCode(translateY) + i1;
    }

    @Override
    public final String toString() {
        return "Placement(scale=" + scale + ", tx=" + translateX + ", ty=" + translateY + ")";
    }
}
