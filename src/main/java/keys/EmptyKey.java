package keys;

import cache.Key;

import java.security.MessageDigest;

/**
 * A key that adds nothing to the digest.
 */
public final class EmptyKey implements Key {
  /**
   * The private constructor makes this the only instance. Without an equals override, equality is
   * identity, which still holds.
   */
  private static final EmptyKey INSTANCE = new EmptyKey();

  /** Returns an instance of this class. */
  public static EmptyKey getInstance() {
    return INSTANCE;
  }

  private EmptyKey() { }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
