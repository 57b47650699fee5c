package app.cache;

/**
 * A wrapper around a resource that can be measured and recycled.
 *
 * @param <T> The type of the wrapped resource.
 */
public interface Resource<T> {
  /**
   * @return The {@link Class} of the wrapped resource.
   */
  Class<T> getResourceClass();

  /**
   * @return An instance of the wrapped resource.
   */
  T get();

  /**
   * @return The size of the wrapped resource.
   */
  int getSize();

  /**
   * Releases the resource.
   */
  void recycle();
}
