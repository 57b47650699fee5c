package app.functions;

import app.stdlib.ActionBlock;

/**
 * Zero-argument function type that returns an untyped Object.
 */
public interface NoArgFunction extends ActionBlock {
  Object invoke();
}
