package app.resources;

/**
 * View ids are held as plain ints rather than generated references, so regenerating resources does
 * not update them. Each value must equal the id the inflated layout assigns, or findViewById
 * returns null. Within each group the values ascend.
 */
public abstract class ViewIdResources {
    public static int viewIdExtraA = 2131362633;
    public static int viewIdExtraB = 2131362634;
    public static int viewIdExtraC = 2131362639;
    public static int viewIdExtraD = 2131362640;
    public static int viewIdExtraE = 2131362748;
    public static int viewIdExtraF = 2131362774;
    public static int viewIdExtraG = 2131362795;
    public static int viewIdExtraH = 2131362841;
    public static int viewIdExtraI = 2131362843;
    public static int viewIdExtraJ = 2131362844;
    public static int viewIdExtraK = 2131362898;

    public static int viewIdA = 2131361890;
    public static int viewIdB = 2131361982;
    public static int viewIdC = 2131361996;
    public static int viewIdD = 2131362023;
    public static int viewIdE = 2131362154;
    public static int viewIdF = 2131362171;
    public static int viewIdG = 2131362184;
    public static int viewIdH = 2131362185;
    public static int viewIdI = 2131362186;
    public static int viewIdJ = 2131362187;
    public static int viewIdK = 2131362188;
    public static int viewIdL = 2131362248;
    public static int viewIdM = 2131362268;
    public static int viewIdN = 2131362285;
    public static int viewIdO = 2131362290;
    public static int viewIdP = 2131362347;
    public static int viewIdQ = 2131362381;
    public static int viewIdR = 2131362391;
    public static int viewIdS = 2131362393;
    public static int viewIdT = 2131362395;
    public static int viewIdU = 2131362396;
    public static int viewIdV = 2131362397;
    public static int viewIdW = 2131362398;
    public static int viewIdX = 2131362573;
    public static int viewIdY = 2131362596;
    public static int viewIdZ = 2131362612;
}
