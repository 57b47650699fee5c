package common;

public abstract class NullChecks {

	/**
	 * Returns the same reference it is given, so it can be used inline in assignments.
	 */
	public static Object checkNotNull(Object object) {
		// Throws NullPointerException when object is null.
		object.getClass();
		return object;
	}
}
