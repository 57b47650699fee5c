/*
 * Dagger factory holder whose only member is a static provider delegating to the shared
 * DatabaseModule instance.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.StickerDetailsDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AssetDaoModule implements Factory {
    /**
     * Supplies the StickerDetailsDao from provideStickerDetailsDao, passed through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static StickerDetailsDao provideAssetDao(TemplateGeneratorDataBase dataBase) {
        // Holds no state of its own; each call asks DatabaseModule for the DAO of the given
        // database.
        return (StickerDetailsDao) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideStickerDetailsDao(dataBase));
    }
}
