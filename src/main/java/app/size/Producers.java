package app.size;

public abstract class Producers {

  /**
   * Wraps a fixed Size in FixedSizeResolver; the size is supplied up front.
   */
  public static final Producer create(Size size) {
    return new FixedSizeResolver(size);
  }

}
