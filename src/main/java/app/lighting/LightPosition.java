/*
 * A value type whose equality, hash and text never depend on the instance: every LightPosition
 * equals every other, hashes to one fixed value and prints all three coordinates as 0.0.
 */
package app.lighting;

import hash.HashCodes;

public final class LightPosition {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LightPosition)) {
            return false;
        }
        return Double.compare(0.0d, 0.0d) == 0 && Double.compare(0.0d, 0.0d) == 0 && Double.compare(0.0d, 0.0d) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(0.0d) + HashCodes.combine(Double.hashCode(0.0d) * 31, 31, 0.0d);
    }

    @Override
    public final String toString() {
        return "LightPosition(radialCoordinate=0.0, azimuthalAngle=0.0, polarAngle=0.0)";
    }
}
