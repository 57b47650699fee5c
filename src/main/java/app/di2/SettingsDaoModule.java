/*
 * Dagger factory holder with one static provider for the TextPackDao of a given database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.TextPackDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsDaoModule implements Factory {

    /**
     * Supplies the TextPackDao from provideTextPackDao, passed through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static TextPackDao provideSettingsDao(TemplateGeneratorDataBase dataBase) {
        // No state is kept; a null returned by DatabaseModule is stopped by the Preconditions
        // check with NullPointerException.
        return (TextPackDao) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTextPackDao(dataBase));
    }
}
