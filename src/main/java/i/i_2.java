/*
 * Declares custom equality and hashing for values, used in place of their own equals and hashCode.
 */
package i;

public interface i_2 {
    boolean equals(Object a, Object b);

    int hashCode(Object value);
}
