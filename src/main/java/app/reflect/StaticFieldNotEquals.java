/*
 * Returns true when the static field named by the setting differs from value, and also when any
 * step fails.
 */
package app.reflect;

import app.settings.AppSettings;

import java.lang.reflect.Field;

public final class StaticFieldNotEquals extends Condition2 {
    // The setting holds "className,fieldName" of a static field to compare against.
    @Override
    public final boolean test(Object value, Object extra) {
        boolean equals;
        try {
            String target = (String) AppSettings.staticFieldTarget.getValue();
            String[] parts = target.split(",");
            Class targetClass = Class.forName(parts[0]);
            Field field = targetClass.getDeclaredField(parts[1]);
            field.setAccessible(true);
            Object current = field.get((Object) null);
            // A null field value throws here and, like any lookup failure, makes the test return
            // true.
            equals = current.equals(value);
        } catch (Exception e) {
            return true;
        }

        // XOR with true negates the result: a field holding 5 tested against 5 gives equals true,
        // returned as false.
        return equals ^ true;
    }

    public StaticFieldNotEquals(String label) {
        super(label);
    }
}
