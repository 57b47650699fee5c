/*
 * Declares one operation, injectPremium, which receives a PremiumActivityKC instance to act on.
 */
package app.premium;

import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC;

public interface PremiumActivityInjection {
    void injectPremium(PremiumActivityKC premiumActivity);
}
