package app.functions;

import app.stdlib.ActionBlock;

/**
 * Four-argument function type with untyped arguments and result.
 */
public interface FourArgFunction extends ActionBlock {

  Object invoke(Object p0, Object p1, Object p2, Object p3);
}
