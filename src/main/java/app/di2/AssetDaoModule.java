package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.StickerDetailsDao;
import di.ProvidesFactory;
import di.ProvisionChecks;

public abstract class AssetDaoModule implements ProvidesFactory {
    /**
     * Supplies the StickerDetailsDao from provideStickerDetailsDao, passed through
     * ProvisionChecks.checkProvided before the cast.
     */
    public static StickerDetailsDao provideAssetDao(TemplateGeneratorDataBase dataBase) {
        return (StickerDetailsDao) ProvisionChecks.checkProvided(DatabaseModule.INSTANCE.provideStickerDetailsDao(dataBase));
    }
}
