/*
 * Holds the resource id of the integer array that ResourceCatalog.getIntArrayList loads.
 */
package app.file;

public abstract class ArrayIds {
   public static int intArrayId = 2130903040;
}
