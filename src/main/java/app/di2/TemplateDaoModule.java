package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.ColorPaletteMasterDao;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class TemplateDaoModule implements ProvidesFactory {

    /**
     * Supplies the ColorPaletteMasterDao from DatabaseModule for this database, passed through
     * ProvisionChecks.checkProvided.
     */
    public static ColorPaletteMasterDao provideTemplateDao(TemplateGeneratorDataBase appDatabase) {
        return (ColorPaletteMasterDao) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideColorPaletteMasterDao(appDatabase));
    }
}
