/*
 * When value is true, writes extra into the static field named by the setting. It returns true on
 * success and false on any exception.
 */
package app.reflect;

import app.settings.AppSettings;

import java.lang.reflect.Field;

public final class StaticFieldSetter extends Condition2 {
    // When enabled, writes the new value into the static field named by the setting.
    @Override
    public final boolean test(Object value, Object extra) {
        try {
            // A null or non-Boolean value throws here and yields false. A false value skips the
            // write but still returns true.
            boolean enabled = (Boolean) value;
            if (enabled) {
                String[] parts = ((String) AppSettings.staticFieldTarget.getValue()).split(",");
                Class targetClass = Class.forName(parts[0]);
                Field field = targetClass.getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set((Object) null, extra);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public StaticFieldSetter(String label) {
        super(label);
    }
}
