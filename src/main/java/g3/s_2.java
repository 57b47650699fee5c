/*
 * An empty abstract subclass that adds no members of its own.
 */
package g3;

public abstract class s_2 extends C_2 {
}
