package keys;

import cache.Key;

import util.Preconditions;

import java.security.MessageDigest;

/**
 * A key that just wraps an arbitrary other object, bases it's hashcode and equality check on the
 * wrapped object's implementations.
 */
public final class ObjectKey implements Key {

  private final Object object;

  public ObjectKey(Object object) {
    // Null is rejected here, so the other methods can dereference object without checks.
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest comes from toString while equality uses equals. The wrapped object's toString
    // must stay stable for digests to match.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" +
        "object=" + object +
        '}';
  }
}
