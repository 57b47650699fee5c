/*
 * Adapts a two-argument completion callback to a suspended continuation. apply receives a result
 * and a throwable, and resumeWithResult resumes cont with either the result or the failure. A
 * CompletionException is unwrapped to its cause first.
 */
package coroutine;

import app.stdlib.E_2;
import app.stdlib.p_2;
import app.stdlib.q_2;

import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;

import k3.d_2;

import org.jetbrains.annotations.Nullable;

final class ContinuationCallback implements BiFunction {
    @Nullable
    public volatile d_2<Object> cont;

    public ContinuationCallback(d_2 cont) {
        this.cont = cont;
    }

    public void resumeWithResult(Object result, Throwable throwable) {
        // The volatile field is read once into a local so that the null check and the resume use
        // the same reference. If cont is null, nothing is resumed.
        d_2<Object> cont = this.cont;
        if (cont == null) {
            return;
        }
        if (throwable == null) {
            cont.resumeWith(p_2.b(result));
        } else {
            Throwable completionException;
            // A CompletionException that has a cause is replaced by that cause. One without a
            // cause is passed on as it is, and so is any other throwable.
            if (throwable instanceof CompletionException) {
                completionException = (CompletionException) throwable;
            } else {
                completionException = null;
            }

            if (completionException != null) {
                Throwable cause = completionException.getCause();
                if (cause != null) {
                    throwable = cause;
                }
            }

            p_2.a_2 companion = p_2.c;
            cont.resumeWith(p_2.b(q_2.a(throwable)));
        }
    }

    @Override
    public Object apply(Object result, Object throwable) {
        resumeWithResult(result, (Throwable) throwable);
        // The callback's own return value is always E_2.a. The outcome travels only through the
        // continuation.
        return E_2.a;
    }
}
