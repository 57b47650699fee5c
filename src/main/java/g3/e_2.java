/*
 * A collection base whose final size() forwards to getSize, so subclasses supply the count there.
 */
package g3;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class e_2<T> extends AbstractCollection<T> implements Collection<T>, u3.b_2 {
    protected e_2() {
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
