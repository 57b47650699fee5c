/*
 * Static character helpers: string conversion, optionally case-insensitive equality, and strict
 * decimal digit parsing.
 */
package regex.util;

abstract class CharUtils extends Painter2 {

    public static String charToString(char c) {
        return CharStringHelper.convert(c);
    }

    public static final boolean charEquals(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char u1 = Character.toUpperCase(c1);
        char u2 = Character.toUpperCase(c2);
        // Compares upper forms, then their lower forms, so 'a' and 'A' match through 'A'; the
        // second test covers characters whose upper forms differ but fold to one lower form.
        return u1 == u2 || Character.toLowerCase(u1) == Character.toLowerCase(u2);
    }

    public static int parseDigit(char c) {
        int radix = 10;
        int digit = Painter2.digitOf(c, radix);
        if (digit >= 0) {
            return digit;
        } else {
            throw new IllegalArgumentException("Char " + c + " is not a decimal digit");
        }
    }
}
