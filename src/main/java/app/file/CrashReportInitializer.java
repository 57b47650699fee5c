package app.file;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Initializes Firebase and reports an exception together with a message to Crashlytics.
 */
public abstract class CrashReportInitializer {
  /**
   * This calls initializeApp on every invocation, so it works before Firebase has been set up
   * elsewhere.
   */
  public static void initAndLogException(Context context, Throwable throwable, String message) {
    // FirebaseApp needs to be initialized to use Firebase.
    FirebaseApp.initializeApp(context.getApplicationContext());
    // Same message-then-exception order as CrashLogger.
    FirebaseCrashlytics.getInstance().log(message);
    FirebaseCrashlytics.getInstance().recordException(throwable);
  }
}
