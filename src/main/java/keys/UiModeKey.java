package keys;

import cache.Key;

import util.Util;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** An {@link Key} based on a mix of application version and currently configured display mode flags. */
@SuppressWarnings("JavaDoc")
public final class UiModeKey implements Key {
  private final Key wrappedKey;

  private final int uiMode;

  private UiModeKey(int uiMode, Key wrappedKey) {
    this.uiMode = uiMode;
    this.wrappedKey = wrappedKey;
  }

  /**
   * Returns a key that includes an application version based signature in addition to the night
   * mode bits.
   *
   * @param context Any context.
   */
  public static Key create(Context context) {
    Key appVersionKey = AppVersionSignatures.getSignature(context);
    int currentUiMode = context.getResources().getConfiguration().uiMode;
    // Only the night-mode bits are kept, so other uiMode changes leave the key unchanged.
    int isDayBit = currentUiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeKey(isDayBit, appVersionKey);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    wrappedKey.updateDigest(messageDigest);
    // uiMode is written as four big-endian bytes after the wrapped key. Changing this order
    // changes every digest.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeKey) {
      UiModeKey other = (UiModeKey) o;
      // Equality needs both parts to match, in line with hashCode.
      return uiMode == other.uiMode && wrappedKey.equals(other.wrappedKey);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(wrappedKey, uiMode);
  }
}
