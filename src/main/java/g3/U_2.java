/*
 * An empty package-private abstract subclass that adds no members of its own.
 */
package g3;

abstract class U_2 extends T_2 {
}
