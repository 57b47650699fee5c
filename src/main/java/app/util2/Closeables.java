/*
 * Closes a resource after a block ends: a null resource is skipped, and if the block already
 * failed, an exception from close is attached to that failure.
 */
package app.util2;

import app.stdlib.AnimationPhase;

public abstract class Closeables {
    public static final void closeFinally(AutoCloseable $this$closeFinally, Throwable cause) throws Exception {
        if ($this$closeFinally == null) {
            return;
        }
        // With no earlier failure, an exception from close propagates to the caller.
        if (cause == null) {
            $this$closeFinally.close();
            return;
        }
        try {
            $this$closeFinally.close();
        } catch (Throwable th) {
            AnimationPhase.addSuppressed(cause, th);
        }
    }
}
