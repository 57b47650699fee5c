/*
 * Implements a read-only iterator whose elements are produced on demand. The subclass's a() runs
 * only when a caller asks for an element, and it must call c to hand over one value or b to mark
 * the end. hasNext and next share the state field, so a computed value is cached until next
 * consumes it.
 */
package g3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class b_2<T> implements Iterator<T>, u3.a_2 {
    // 0 = not computed, 1 = value ready, 2 = done, 3 = computing or failed
    private int b;
    private T c;

    /**
     * The state is set to 3 before a() runs, so if a() returns without calling c or b, the state
     * stays 3 and a later hasNext throws.
     */
    private final boolean e() {
        this.b = 3;
        a();
        return this.b == 1;
    }

    @Override
    public boolean hasNext() {
        int state = this.b;
        if (state == 0) {
            return e();
        }
        if (state == 1) {
            return true;
        }
        if (state == 2) {
            return false;
        }
        throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
    }

    @Override
    public T next() {
        T value;
        int state = this.b;
        if (state == 1) {
            T current = this.c;
            // The state resets to 0, so the following hasNext or next runs a() again instead of
            // repeating this value.
            this.b = 0;
            value = current;
        } else {
            if (state == 2 || !e()) {
                throw new NoSuchElementException();
            }
            value = this.c;
            this.b = 0;
        }
        return value;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    protected abstract void a();

    protected final void c(T value) {
        this.c = value;
        this.b = 1;
    }

    protected final void b() {
        this.b = 2;
    }
}
