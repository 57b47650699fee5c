/*
 * Static provider that asks DatabaseModule for the StickerQueryDao of a given database.
 */
package app.di2;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import app.database.StickerQueryDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FontDaoModule implements Factory {
    /**
     * Supplies the StickerQueryDao from provideStickerPackDao, passed through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static StickerQueryDao provideFontDao(TemplateGeneratorDataBase dataBase) {
        // Dagger's Preconditions check makes a null from provideStickerPackDao fail immediately
        // with NullPointerException at this point.
        return (StickerQueryDao) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideStickerPackDao(dataBase));
    }
}
