package app.cache;

/**
 * Implemented by objects that need an initialization step after construction.
 */
public interface Initializable {
  /**
   * Performs the initialization.
   */
  void initialize();
}
