package app.ads;

/** Strings of the ad flows. */
public abstract class AdStrings {
    public static int rewarded_ad_unavailable = com.torrolin.videoinvitationmaker.R.string.rewarded_ad_unavailable;
}
