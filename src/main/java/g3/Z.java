/*
 * An empty abstract subclass that adds no members of its own.
 */
package g3;

public abstract class Z extends c0_2 {
}
