/*
 * Dagger factory holder whose single static method obtains the app database from DatabaseModule.
 */
package app.di2;

import android.content.Context;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseModule2 implements Factory {
    /**
     * Supplies the TemplateGeneratorDataBase from DatabaseModule for this context, passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static TemplateGeneratorDataBase provideDatabase(Context context) {
        // A null from DatabaseModule fails here with NullPointerException instead of reaching
        // whatever consumes the database.
        return (TemplateGeneratorDataBase) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
    }
}
