package map.style.attribute;

/**
 * Размытие
 * */
public final class BlurBelowY0Attribute extends k7.a_2 {

    /**
     * Computed once per class from its name. Equality and ordering depend only on this key.
     */
    public static final long KEY = c("BlurBelowY0Attribute");

    public BlurBelowY0Attribute() {
        super(KEY);
    }

    @Override
    public final k7.a_2 a() {
        return new BlurBelowY0Attribute();
    }

    @Override
    public final boolean b(k7.a_2 object) {
        // Compares keys only, so any two instances of this class match.
        return object.a == this.a;
    }

    @Override
    public final int compareTo(Object o) {
        k7.a_2 object = (k7.a_2) o;
        if (this.a != object.a) {
            return this.a < object.a ? -1 : 1;
        }
        return 0;
    }
}
