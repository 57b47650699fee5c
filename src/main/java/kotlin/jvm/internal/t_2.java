package kotlin.jvm.internal;

import app.stdlib.ActionBlock;

/**
 * An ActionBlock that also reports its arity as an int.
 */
public interface t_2 extends ActionBlock {
  int getArity();
}
