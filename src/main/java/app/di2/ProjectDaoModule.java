package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.FontStyleSource;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class ProjectDaoModule implements ProvidesFactory {
    /**
     * Supplies the FontStyleSource from provideLayoutInfoDao, passed through
     * ProvisionChecks.checkProvided before the cast.
     */
    public static FontStyleSource provideProjectDao(TemplateGeneratorDataBase dataBase) {
        return (FontStyleSource) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideLayoutInfoDao(dataBase));
    }
}
