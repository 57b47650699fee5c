package app.size;

public abstract class Producers {

  /**
   * Wraps a fixed Size2 in FixedSizeResolver; the size is supplied up front.
   */
  public static final Producer create(Size2 size) {
    return new FixedSizeResolver(size);
  }

}
