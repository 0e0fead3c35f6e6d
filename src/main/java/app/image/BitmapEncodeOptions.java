/*
 * Value type with no fields whose text form always shows min side 400 and quality 90. Every
 * instance equals every other, and all share one constant hash code.
 */
package app.image;

public final class BitmapEncodeOptions {

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BitmapEncodeOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(90) + (Integer.hashCode(400) * 31);
    }


    @Override
    public final String toString() {
        return "BitmapEncodeOptions(minSideSize=400, compressQuality=90)";
    }
}
