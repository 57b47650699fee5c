/*
 * A single literal integer kept in a mutable public static field.
 */
package app.file;

public abstract class StyleIds {
public static int styleIda = 2132017454;
}
