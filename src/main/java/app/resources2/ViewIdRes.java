package app.resources2;

/**
 * The class is abstract only to prevent instances and carries nothing but static ints. The fields
 * are not final, so they are not compile-time constants: they cannot serve as switch case labels,
 * and a reassignment reaches every reader. Declaration order does not follow numeric order. For
 * example, viewIdBigA (2131362252) comes after viewIdBigG0 (2131362956) and is also below viewIdA0
 * (2131362599). Code that scans these fields must not assume they ascend.
 */
public abstract class ViewIdRes {
    public static int viewIdA = 2131361877;
    public static int viewIdB = 2131361929;
    public static int viewIdC = 2131361960;
    public static int viewIdD = 2131361963;
    public static int viewIdE = 2131361964;
    public static int viewIdF = 2131361965;
    public static int viewIdG = 2131361966;
    public static int viewIdH = 2131361977;
    public static int viewIdI = 2131361978;
    public static int viewIdJ = 2131361979;
    public static int viewIdK = 2131361982;
    public static int viewIdL = 2131361990;
    public static int viewIdM = 2131361999;
    public static int viewIdN = 2131362005;
    public static int viewIdO = 2131362009;
    public static int viewIdP = 2131362022;
    public static int viewIdQ = 2131362025;
    public static int viewIdR = 2131362044;
    public static int viewIdS = 2131362045;
    public static int viewIdT = 2131362067;
    public static int viewIdU = 2131362121;
    public static int viewIdV = 2131362128;
    public static int viewIdW = 2131362138;
    public static int viewIdX = 2131362197;
    public static int viewIdY = 2131362198;
    public static int viewIdZ = 2131362219;
    public static int viewIdA0 = 2131362599;
    public static int viewIdB0 = 2131362614;
    public static int viewIdC0 = 2131362615;
    public static int viewIdD0 = 2131362655;
    public static int viewIdE0 = 2131362693;
    public static int viewIdF0 = 2131362763;
    public static int viewIdG0 = 2131362780;
    public static int viewIdH0 = 2131362781;
    public static int viewIdI0 = 2131362783;
    public static int viewIdJ0 = 2131362826;
    public static int viewIdK0 = 2131362827;
    public static int viewIdL0 = 2131362866;
    public static int viewIdM0 = 2131362867;
    public static int viewIdN0 = 2131362868;
    public static int viewIdO0 = 2131362869;
    public static int viewIdP0 = 2131362870;
    public static int viewIdQ0 = 2131362871;
    public static int viewIdR0 = 2131362872;
    public static int viewIdS0 = 2131362873;
    public static int viewIdT0 = 2131362874;
    public static int viewIdU0 = 2131362875;
    public static int viewIdV0 = 2131362876;
    public static int viewIdW0 = 2131362877;
    public static int viewIdX0 = 2131362882;
    public static int viewIdY0 = 2131362883;
    public static int viewIdZ0 = 2131362892;
    public static int viewIdBigA0 = 2131362893;
    public static int viewIdBigB0 = 2131362895;
    public static int viewIdBigC0 = 2131362896;
    public static int viewIdBigD0 = 2131362899;
    public static int viewIdBigE0 = 2131362927;
    public static int viewIdBigF0 = 2131362929;
    public static int viewIdBigG0 = 2131362956;
    public static int viewIdBigA = 2131362252;
    public static int viewIdBigB = 2131362271;
    public static int viewIdBigC = 2131362284;
    public static int viewIdBigD = 2131362296;
    public static int viewIdBigE = 2131362305;
    public static int viewIdBigF = 2131362306;
    public static int viewIdBigG = 2131362319;
    public static int viewIdBigH = 2131362334;
    public static int viewIdBigI = 2131362335;
    public static int viewIdBigJ = 2131362336;
    public static int viewIdBigK = 2131362337;
    public static int viewIdBigL = 2131362338;
    public static int viewIdBigM = 2131362339;
    public static int viewIdBigN = 2131362340;
    public static int viewIdBigO = 2131362341;
    public static int viewIdBigP = 2131362343;
    public static int viewIdBigQ = 2131362344;
    public static int viewIdBigR = 2131362345;
    public static int viewIdBigS = 2131362346;
    public static int viewIdBigT = 2131362348;
    public static int viewIdBigU = 2131362349;
    public static int viewIdBigV = 2131362352;
    public static int viewIdBigW = 2131362443;
    public static int viewIdBigX = 2131362484;
    public static int viewIdBigY = 2131362597;
    public static int viewIdBigZ = 2131362598;
    public static int home_container = com.torrolin.videoinvitationmaker.R.id.home_container;
    public static int fab_create = com.torrolin.videoinvitationmaker.R.id.fab_create;
}
