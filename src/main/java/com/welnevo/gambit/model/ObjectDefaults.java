package com.welnevo.gambit.model;

import java.util.Objects;

/**
 * Returns the value if it is non-null, otherwise the default, which must not be null.
 */
public abstract class ObjectDefaults {
	public static Object valueOrDefault(Object value, Object defaultObj) {
		if (value != null) {
			return value;
		} else {
			// A null default throws NullPointerException with the message "defaultObj".
			return Objects.requireNonNull(defaultObj, "defaultObj");
		}
	}
}
