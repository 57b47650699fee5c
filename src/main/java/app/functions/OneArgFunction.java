package app.functions;

import app.stdlib.ActionBlock;

/**
 * One-argument function type with an untyped argument and result.
 */
public interface OneArgFunction extends ActionBlock {
  Object invoke(Object p0);
}
