package app.functions;

import app.stdlib.ActionBlock;

/**
 * Seven-argument function type with untyped arguments and result.
 */
public interface SevenArgFunction extends ActionBlock {

    Object invoke(Object p0,
                  Object p1,
                  Object p2,
                  Object p3,
                  Object p4,
                  Object p5,
                  Object p6);
}
