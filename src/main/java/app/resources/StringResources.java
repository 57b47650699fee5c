package app.resources;

/**
 * String resource ids as plain ints, resolved through a Context.
 */
public abstract class StringResources {
    public static int stringResA = 2131951824;
    public static int stringResB = 2131951848;
    public static int stringResC = 2131951863;
    public static int stringResD = 2131952213;
    public static int stringResE = 2131952391;
    public static int stringResF = 2131952695;
}
