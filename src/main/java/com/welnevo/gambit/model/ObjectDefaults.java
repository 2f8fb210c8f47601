package com.welnevo.gambit.model;

import java.util.Objects;

/**
 * Returns the value if it is non-null, otherwise the default, which must not be null.
 */
public abstract class ObjectDefaults {
	public static <T> T valueOrDefault(T value, T defaultObj) {
		if (value != null) {
			return value;
		} else {
			// A null default throws NullPointerException with the message "defaultObj".
			return Objects.requireNonNull(defaultObj, "defaultObj");
		}
	}
}
