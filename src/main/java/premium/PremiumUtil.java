/*
 * Static entry points for premium checks. Each one reaches the Application through an Activity,
 * forwards the call to it when it implements PremiumHost, and otherwise logs a RuntimeException to
 * CrashLogger. The boolean methods return false on every failed path, so callers treat a missing
 * host as "not premium" or "not allowed". sendFeedback is separate: it opens a mail app with a
 * prefilled message.
 */
package premium;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.file.CrashLogger;
import app.resources2.StringRes;

import billing.ProductType;
import billing.BillingListener;

import callback.AdCallback;

abstract public class PremiumUtil {
    /**
     * There is no return value, so a failed lookup is visible only in the log. The listener is not
     * called on that path.
     */
    public static void requestPremium(Context context, ProductType product, BillingListener listener) {
        // instanceof is false for null, so a null context and any context that is not an Activity,
        // such as the application context, both take the else branch.
        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PremiumHost) {
                ((PremiumHost) app).requestPremium(product, listener);
            } else {
                // The message records whether getApplication returned null, which tells a missing
                // Application apart from one that does not implement PremiumHost.
                Exception e = new RuntimeException("Application instace is Null : " + (app == null) + " . If not then may be OpenGlPremiumInterface not implemented by Application");
                CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
            }
        } else {
            // The text says "Context is null." but this branch also covers a non-null context that
            // is not an Activity.
            Exception e = new RuntimeException("Context is null.");
            CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
        }
    }

    /**
     * Returns the host's answer. If no host is reached, it logs and returns false.
     */
    public static boolean isPremium(Context context) {

        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PremiumHost) {
                return ((PremiumHost) app).isPremium();
            } else {
                Exception e = new RuntimeException("Application instace is Null : " + (app == null) + " . If not then may be OpenGlPremiumInterface not implemented by Application");
                CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
            }
        } else {
            Exception e = new RuntimeException("Context is null.");
            CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
        }
        // Reached only after one of the two logged failures.
        return false;
    }

    /**
     * Same lookup as isPremium, but forwards to the host's isPremiumUnlocked.
     */
    public static boolean isPremiumUnlocked(Context context) {

        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PremiumHost) {
                return ((PremiumHost) app).isPremiumUnlocked();
            } else {
                Exception e = new RuntimeException("Application instace is Null : " + (app == null) + " . If not then may be OpenGlPremiumInterface not implemented by Application");
                CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
            }
        } else {
            Exception e = new RuntimeException("Context is null.");
            CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
        }
        return false;
    }

    /**
     * All arguments go to the host unchanged, including the original context. The purchase dialog
     * flag and the request code are passed on and not used here.
     */
    public static boolean checkFeature(Context context, int feature, boolean showPurchaseDialog, String tuturial, int requestCode) {

        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PremiumHost) {
                return ((PremiumHost) app).checkFeature(context, feature, showPurchaseDialog, tuturial, requestCode);
            } else {
                Exception e = new RuntimeException("Application instace is Null : " + (app == null) + " . If not then may be OpenGlPremiumInterface not implemented by Application");
                CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
            }
        } else {
            Exception e = new RuntimeException("Context is null.");
            CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
        }

        return false;
    }

    /**
     * Forwards the AdCallback to the host together with the context. Whether the callback is
     * invoked is up to the host.
     */
    public static boolean checkProduct(Context context, AdCallback adCallback) {

        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PremiumHost) {
                return ((PremiumHost) app).checkProduct(context, adCallback);
            } else {
                Exception e = new RuntimeException("Application instace is Null : " + (app == null) + " . If not then may be OpenGlPremiumInterface not implemented by Application");
                CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
            }
        } else {
            Exception e = new RuntimeException("Context is null.");
            CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
        }
        return false;
    }

    /**
     * The sku string goes to the host unchanged. With no host reached, the result is false
     * whatever the sku.
     */
    public static boolean hasPurchase(Context context, String sku) {

        if (context instanceof Activity) {
            Application app = ((Activity) context).getApplication();
            if (app instanceof PremiumHost) {
                return ((PremiumHost) app).hasPurchase(context, sku);
            } else {
                Exception e = new RuntimeException("Application instace is Null : " + (app == null) + " . If not then may be OpenGlPremiumInterface not implemented by Application");
                CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
            }
        } else {
            Exception e = new RuntimeException("Context is null.");
            CrashLogger.logException(e, "AppUtil.isPremiumAvailable()");
        }
        return false;
    }

    /**
     * Opens a feedback mail to the support address whose body carries the given log.
     */
    public static void sendFeedback(Context context, String log) {
        try {
            // Each part is percent-encoded with Uri.encode so that spaces, line breaks and symbols
            // survive in the mailto URI. The body is the feedback text, then a blank line, then
            // the log. For example, the log "err" gives a body ending in "%0A%0Aerr".
            String uri = "mailto:" + context.getString(StringRes.feedbackEmail) + "?cc=&subject="
                    + Uri.encode(context.getString(StringRes.emailSubject)) + "&body="
                    + Uri.encode(context.getString(StringRes.feedback_body) + "\n\n" + log);
            // ACTION_SENDTO with a mailto URI lets only apps that handle mail addresses respond.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
            // NEW_TASK is required when context is not an Activity; without it, startActivity from
            // such a context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            CrashLogger.logException(e, "Exception");
        }
    }
}
