package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.TextPackDao;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class SettingsDaoModule implements ProvidesFactory {

    /**
     * Supplies the TextPackDao from provideTextPackDao, passed through
     * ProvisionChecks.checkProvided before the cast.
     */
    public static TextPackDao provideSettingsDao(TemplateGeneratorDataBase dataBase) {
        return (TextPackDao) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideTextPackDao(dataBase));
    }
}
