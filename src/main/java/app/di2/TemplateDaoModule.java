/*
 * Static provider that asks the shared DatabaseModule instance for the color palette DAO of a
 * database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.ColorPaletteMasterDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TemplateDaoModule implements Factory {

    /**
     * Supplies the ColorPaletteMasterDao from DatabaseModule for this database, passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static ColorPaletteMasterDao provideTemplateDao(TemplateGeneratorDataBase appDatabase) {
        // Dagger's Preconditions check runs before the cast, so a missing DAO fails here instead
        // of being injected as null.
        return (ColorPaletteMasterDao) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideColorPaletteMasterDao(appDatabase));
    }
}
