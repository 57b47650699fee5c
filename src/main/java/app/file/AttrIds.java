package app.file;

/**
 * Fields are static and not final, so any code may reassign them.
 */
public abstract class AttrIds {
   public static int attrIdA = 2130771980;
   public static int attrIdB = 2130771981;
   public static int attrIdC = 2130772025;
}
