/*
 * Assigns dependencies straight onto a PremiumActivityKC instance's fields, with one static setter
 * for each field. Each setter stores its argument as given, null included.
 */
package app.premium;

import app.billing2.BillingRepositoryImpl;
import app.template.DataBaseRepositoryInterface;

import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC;

public abstract class PremiumActivityFields {

    public static void setBillingRepository(final PremiumActivityKC premiumActivity, final BillingRepositoryImpl billingRepository) {
        premiumActivity.billingRepository = billingRepository;
    }

    public static void setAppDataBaseRepository(final PremiumActivityKC premiumActivity, final DataBaseRepositoryInterface appDataBaseRepository) {
        premiumActivity.appDataBaseRepository = appDataBaseRepository;
    }
}
