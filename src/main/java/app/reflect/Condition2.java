/*
 * An abstract two-argument test carrying a label. toString appends "|" and the label to Object's
 * default string, for example "StaticFieldSetter@1b6d3586|name".
 */
package app.reflect;

public abstract class Condition2 {
    public final String label;

    public Condition2(String label) {
        this.label = label;
    }

    public abstract boolean test(Object value, Object extra);

    @Override
    public final String toString() {
        return super.toString() + "|" + this.label;
    }
}
