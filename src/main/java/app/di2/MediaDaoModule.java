/*
 * Dagger factory holder whose one static method provides the LayoutPackDao of a given database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.LayoutPackDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MediaDaoModule implements Factory {
    /**
     * Supplies the LayoutPackDao from provideLayoutPackDao, passed through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static LayoutPackDao provideMediaDao(TemplateGeneratorDataBase dataBase) {
        // Holds no state; a null from DatabaseModule fails at the Preconditions check with
        // NullPointerException.
        return (LayoutPackDao) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLayoutPackDao(dataBase));
    }
}
