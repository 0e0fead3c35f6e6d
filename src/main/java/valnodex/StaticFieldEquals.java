package valnodex;

import actionlink.ActionLinkPart;

import app.strings.StringDecoder;

import java.lang.reflect.Field;

public final class StaticFieldEquals extends ActionLinkPart {

	public StaticFieldEquals(String lm) {
		super(lm);
	}

	/**
	 * Returns true when the named static field's value differs from callSite, and also when any
	 * step throws.
	 */
	@Override
	public final boolean evaluate(Object callSite, Object invertConditional) {
		boolean b;
		try {
			// The lazy value holds "className,fieldName" of a static field
			String[] parts = ((String) StringDecoder.targetField.getValue()).split(",");
			Field f = Class.forName(parts[0]).getDeclaredField(parts[1]);
			f.setAccessible(true);
			// A null field value throws here, so it counts as differing.
			b = f.get(null).equals(callSite);
		} catch (Exception ignored) {
			return true;
		}
		return !b;
	}
}
