package app.functions;

import app.stdlib.ActionBlock;

/**
 * Three-argument function type with untyped arguments and result.
 */
public interface ThreeArgFunction extends ActionBlock {

  Object invoke(Object p0, Object p1, Object p2);

}
