/*
 * Interface exposing an ActionBlock through one getFunctionDelegate method.
 */
package kotlin.jvm.internal;

import app.stdlib.ActionBlock;

public interface s_2 {
  ActionBlock getFunctionDelegate();
}
