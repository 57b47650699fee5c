/*
 * An empty abstract subclass that adds no members of its own.
 */
package g3;

public abstract class P_2 extends V_2 {
}
