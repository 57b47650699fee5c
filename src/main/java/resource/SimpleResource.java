/*
 * Wraps one value passed through X.k_2.d and returns it from get. a reports the value's runtime
 * class, getSize always returns 1, and recycle does nothing.
 */
package resource;

public abstract class SimpleResource implements E.c_2 {

    protected final Object b;

    public SimpleResource(Object value) {
        // The value is stored once and stays in the final field for the object's lifetime.
        this.b = X.k_2.d(value);
    }

    @Override
    public Class a() {
        // Reports the stored value's actual runtime class, not a declared type.
        return b.getClass();
    }

    @Override
    public final Object get() {
        return this.b;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
