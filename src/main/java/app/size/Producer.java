/*
 * Produces an Object when given a Continuation.
 */
package app.size;

import app.coroutines.Continuation;

public interface Producer {
  Object produce(Continuation continuation);
}
