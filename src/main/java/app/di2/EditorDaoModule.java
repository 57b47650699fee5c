/*
 * Static provider that asks DatabaseModule for the font style DAO of a given database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.FontStyleDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class EditorDaoModule implements Factory {
    /**
     * Supplies the FontStyleDao from provideFontStyleMasterDao, passed through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static FontStyleDao provideEditorDao(TemplateGeneratorDataBase dataBase) {
        // Dagger's null check runs first, so a missing DAO raises NullPointerException here
        // instead of later at a use site.
        return (FontStyleDao) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideFontStyleMasterDao(dataBase));
    }
}
