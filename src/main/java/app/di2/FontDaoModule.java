package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.StickerQueryDao;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class FontDaoModule implements ProvidesFactory {
    /**
     * Supplies the StickerQueryDao from provideStickerPackDao, passed through
     * ProvisionChecks.checkProvided before the cast.
     */
    public static StickerQueryDao provideFontDao(TemplateGeneratorDataBase dataBase) {
        return (StickerQueryDao) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideStickerPackDao(dataBase));
    }
}
