package valnodex;

import actionlink.ActionLinkPart;

import app.strings.StringDecoder;

import java.lang.reflect.Field;

public final class StaticFieldSetter extends ActionLinkPart {

	public StaticFieldSetter(String lm) {
		super(lm);
	}

	/**
	 * Writes value into the named static field only when bool is true, and returns false only if
	 * some step throws.
	 */
	@Override
	public final boolean evaluate(Object bool, Object value) {
		try {
			if ((Boolean) bool) {
				// The lazy value holds "className,fieldName" of a static field
				String[] parts = ((String) StringDecoder.targetField.getValue()).split(",");
				Field f = Class.forName(parts[0]).getDeclaredField(parts[1]);
				f.setAccessible(true);
				// A value the field's type cannot hold throws here and yields false, as does a
				// null or non-Boolean bool above.
				f.set(null, value);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
