/*
 * Static provider that asks DatabaseModule for the FontStyleSource of a given database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.FontStyleSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProjectDaoModule implements Factory {
    /**
     * Supplies the FontStyleSource from provideLayoutInfoDao, passed through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static FontStyleSource provideProjectDao(TemplateGeneratorDataBase dataBase) {
        // The value comes from provideLayoutInfoDao; the Preconditions check turns a null into
        // NullPointerException right here.
        return (FontStyleSource) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLayoutInfoDao(dataBase));
    }
}
