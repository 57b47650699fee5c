package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.LayoutPackDao;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class MediaDaoModule implements ProvidesFactory {
    /**
     * Supplies the LayoutPackDao from provideLayoutPackDao, passed through
     * ProvisionChecks.checkProvided before the cast.
     */
    public static LayoutPackDao provideMediaDao(TemplateGeneratorDataBase dataBase) {
        return (LayoutPackDao) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideLayoutPackDao(dataBase));
    }
}
