package app.functions;

import app.stdlib.ActionBlock;

/**
 * Two-argument function type with untyped arguments and result.
 */
public interface TwoArgFunction extends ActionBlock {

  Object invoke(Object p0, Object p1);
}
