package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.FontStyleDao;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class EditorDaoModule implements ProvidesFactory {
    /**
     * Supplies the FontStyleDao from provideFontStyleMasterDao, passed through
     * ProvisionChecks.checkProvided before the cast.
     */
    public static FontStyleDao provideEditorDao(TemplateGeneratorDataBase dataBase) {
        return (FontStyleDao) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideFontStyleMasterDao(dataBase));
    }
}
