package app.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ContextModule implements Factory {

    /**
     * Returns DatabaseModule's context for the given one, after Preconditions.checkNotNullFromProvides.
     */
    public static Context provideContext(Context context) {
        return (Context) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideContext(context));
    }
}
