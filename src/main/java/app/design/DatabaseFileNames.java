/*
 * Shared database file names, plus -1 as a marker for a version not yet set.
 */
package app.design;

public abstract class DatabaseFileNames {
    public static String DESIGN_DB_FILE = "DESIGN_DB.db";
    public static String SHIPPED_DB_FILE = "DESIGN_DB_SHIPPED.db";
    public static String SHIPPED_DB_VER3_FILE = "DESIGN_DB_SHIPPED_VER3.db";
    public static int unsetVersion = -1;
}
