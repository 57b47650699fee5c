/*
 * Builds the template-generator data layer by hand. provideDatabase obtains the
 * TemplateGeneratorDataBase, and each DAO provider reads one accessor from that database.
 * provideTemplateGeneratorRepository then combines eight of those DAOs into a
 * TemplateGeneratorLoader. No function here is annotated or keeps state, so a caller must call
 * them in that order and pass each result along. Each call to provideDatabase goes back to
 * getDatabase.
 */
package app.di2

import android.content.Context

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase

import app.database.ColorPaletteMasterDao
import app.database.FontStyleDao
import app.database.FontStyleSource
import app.database.LayoutPackDao
import app.database.StickerDetailsDao
import app.database.StickerPackSource
import app.database.StickerQueryDao
import app.database.TextPackDao

import template.data.TemplateGeneratorLoader

object DatabaseModule {

    /**
     * Delegates to TemplateGeneratorDataBase.getDatabase. Nothing in this object caches the
     * returned database.
     */
    fun provideDatabase(context: Context): TemplateGeneratorDataBase {
        return TemplateGeneratorDataBase.getDatabase(context)
    }

    /**
     * Returns its argument unchanged, with no wrapping and no application-context lookup.
     */
    fun provideContext(context: Context): Context{
        return context
    }

    fun provideColorPaletteMasterDao(
        db: TemplateGeneratorDataBase
    ): ColorPaletteMasterDao{
        return db.getColorPaletteMasterDao()
    }

    /**
     * Declared as FontStyleSource but filled from getFontStyleSource. The repository's layoutInfoDao
     * parameter takes this same type.
     */
    fun provideLayoutInfoDao(
        db: TemplateGeneratorDataBase
    ): FontStyleSource{
        return db.getFontStyleSource()
    }

    fun provideLayoutPackDao(
        db: TemplateGeneratorDataBase
    ): LayoutPackDao{
        return db.getLayoutPackDao()
    }

    fun provideStickerDetailsDao(
        db: TemplateGeneratorDataBase
    ): StickerDetailsDao{
        return db.getStickerDetailsDao()
    }

    /**
     * The name says sticker pack, but the result is the StickerQueryDao from getStickerQueryDao.
     * provideTemplateGeneratorRepository receives it as stickerPackDao.
     */
    fun provideStickerPackDao(
        db: TemplateGeneratorDataBase
    ): StickerQueryDao{
        return db.getStickerQueryDao()
    }

    /**
     * Returns the FontStyleDao that the repository takes as fontStyleMasterDao. This is separate
     * from the FontStyleSource passed as layoutInfoDao.
     */
    fun provideFontStyleMasterDao(
        db: TemplateGeneratorDataBase
    ): FontStyleDao{
        return db.getFontStyleDao()
    }

    /**
     * Declared as StickerPackSource but filled from getStickerPackSource.
     */
    fun provideTemplateGeneratorMasterDao(
        db: TemplateGeneratorDataBase
    ): StickerPackSource{
        return db.getStickerPackSource()
    }

    fun provideTextPackDao(
        db: TemplateGeneratorDataBase
    ): TextPackDao{
        return db.getTextPackDao()
    }

    fun provideTemplateGeneratorRepository(
        templateGeneratorMasterDao: StickerPackSource,
        textPackDao: TextPackDao,
        stickerPackDao: StickerQueryDao,
        colorPaletteMasterDao: ColorPaletteMasterDao,
        layoutPackDao: LayoutPackDao,
        layoutInfoDao: FontStyleSource,
        fontStyleMasterDao: FontStyleDao,
        stickerDetailsDao: StickerDetailsDao,
    ): TemplateGeneratorLoader {
        // Every argument is named, so each DAO is bound to the constructor parameter of that name
        // whatever order the parameters are declared in.
        return TemplateGeneratorLoader(
            templateGeneratorMasterDao = templateGeneratorMasterDao,
            textPackDao = textPackDao,
            stickerPackDao = stickerPackDao,
            colorPaletteMasterDao = colorPaletteMasterDao,
            layoutPackDao = layoutPackDao,
            layoutInfoDao = layoutInfoDao,
            fontStyleMasterDao = fontStyleMasterDao,
            stickerDetailsDao = stickerDetailsDao,
        )
    }
}
