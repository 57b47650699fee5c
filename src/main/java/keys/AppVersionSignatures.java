/*
 * Builds and caches one cache key per package name, based on the app's version code. getSignature
 * checks the map first and calls createSignature only on a miss. createSignature reads the package
 * info, turns it into a version string and wraps that string in an ObjectKey.
 */
package keys;

import cache.Key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** A {@link Key} based on the application's version. */
@SuppressWarnings("JavaDoc")
public abstract class AppVersionSignatures {
  /**
   * Shared across threads; the first key stored for a package name is the one every later lookup
   * returns.
   */
  private static final ConcurrentMap<String, Key> PACKAGE_NAME_TO_KEY =
      new ConcurrentHashMap<>();

  private static PackageInfo getPackageInfo2(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
      // A null result makes versionOf fall back to a random UUID instead of a version code.
      return null;
    }
  }

  private static String versionOf(PackageInfo packageInfo) {
    if (packageInfo != null) {
      return String.valueOf(packageInfo.versionCode);
    } else {
      // No package info: use a random string instead.
      return UUID.randomUUID().toString();
    }
  }

  /** Returns a key that uses the application's version code to create the signature. */
  public static Key getSignature(Context context) {
    String packageName = context.getPackageName();

    Key result = PACKAGE_NAME_TO_KEY.get(packageName);
    if (result == null) {
      result = createSignature(context);
      // Two threads may both build a key on a miss; putIfAbsent returns the one already stored,
      // and that one is used, so one key stays per package.
      Key existing = PACKAGE_NAME_TO_KEY.putIfAbsent(packageName, result);
      if (existing != null) {
        result = existing;
      }
    }

    return result;
  }

  private static Key createSignature(Context context) {
    PackageInfo packageInfo = getPackageInfo2(context);
    String version = versionOf(packageInfo);
    return new ObjectKey(version);
  }
}
