/*
 * A set base that forwards the final size() to getSize and leaves add abstract, so subclasses must
 * implement both.
 */
package g3;

import java.util.AbstractSet;
import java.util.Set;

public abstract class h_2<T> extends AbstractSet<T> implements Set<T>, u3.f {
    protected h_2() {
    }

    @Override
    public abstract boolean add(T element);

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
