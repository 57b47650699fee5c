/*
 * Provides the TemplateGeneratorLoader by passing eight DAOs and sources to DatabaseModule's
 * repository factory.
 */
package app.di2;

import app.database.ColorPaletteMasterDao;
import app.database.FontStyleDao;
import app.database.FontStyleSource;
import app.database.LayoutPackDao;
import app.database.StickerDetailsDao;
import app.database.StickerPackSource;
import app.database.StickerQueryDao;
import app.database.TextPackDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import template.data.TemplateGeneratorLoader;

public abstract class RepositoryModule implements Factory {
    /**
     * Each parameter is supplied by its matching DAO module above and is handed on in the same
     * order, for example exportDao, which is a StickerPackSource.
     */
    public static TemplateGeneratorLoader provideRepository(StickerPackSource exportDao, TextPackDao settingsDao, StickerQueryDao fontDao, ColorPaletteMasterDao templateDao, LayoutPackDao mediaDao, FontStyleSource projectDao, FontStyleDao editorDao, StickerDetailsDao assetDao) {
        // The result is null-checked by Dagger's Preconditions before the cast, so a null
        // repository fails here.
        return (TemplateGeneratorLoader) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTemplateGeneratorRepository(exportDao, settingsDao, fontDao, templateDao, mediaDao, projectDao, editorDao, assetDao));
    }
}
