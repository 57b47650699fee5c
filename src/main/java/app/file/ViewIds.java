package app.file;

/**
 * Static, not final fields; each value can be replaced at runtime.
 */
public abstract class ViewIds {
   public static int viewIdA = 2131165282;
   public static int viewIdB = 2131165285;
   public static int viewIdC = 2131165340;
   public static int viewIdD = 2131165341;
   public static int viewIdE = 2131165342;
   public static int viewIdF = 2131165343;
   public static int viewIdG = 2131166006;
   public static int viewIdH = 2131166026;
   public static int viewIdI = 2131166027;
}
