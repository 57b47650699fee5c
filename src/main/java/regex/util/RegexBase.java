/*
 * Abstract base class adding no members to Intrinsics.
 */
package regex.util;

public abstract class RegexBase extends Intrinsics {

}
