package app.resources;

/**
 * Layout resource ids as plain ints, for use wherever an inflatable layout is expected.
 */
public abstract class LayoutResources {
    public static int layoutResA = 2131558473;
    public static int layoutResB = 2131558477;
    public static int layoutResC = 2131558486;
    public static int layoutResD = 2131558522;
    public static int layoutResE = 2131558632;
    public static int layoutResF = 2131558633;
}
