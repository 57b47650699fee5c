/*
 * Returns its argument unchanged, as a pass-through function for any object.
 */
package common;

public abstract class IdentityUtil {

	public static Object identity(Object source){
		return source;
	}
}
