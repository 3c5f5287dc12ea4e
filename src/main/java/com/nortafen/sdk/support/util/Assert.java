package com.nortafen.sdk.support.util;

import androidx.annotation.Nullable;

/**
 * Checks here never throw. A failed check only calls never() and returns false, so callers must
 * still handle the false case themselves.
 */
public class Assert {
	public static boolean isTesting = false;

	/** Hook for failed assertions; does nothing. */
	public static void never() {
		never(null);
	}

	/** Hook for failed assertions; does nothing. */
	public static void never(@Nullable Throwable e) {
	}

	/** Check for null using {@link #that} */
	public static boolean notNull(Object obj) {
		return that(obj != null);
	}

	/** Same as {@link #that(boolean, Throwable)} with no throwable. */
	public static boolean that(boolean b) {
		return that(b, null);
	}

	/** Performs the "never" behavior if the assertion fails. */
	public static boolean that(boolean b, @Nullable Throwable e) {
		if (!b) {
			never(e);
			return false;
		}

		return true;
	}
}
