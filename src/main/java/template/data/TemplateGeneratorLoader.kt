/*
 * Loads the templates stored under the "TEMPLATE_GENERATOR" category from the design database
 * helper and turns each row into a TemplateItemModel. loadTemplateGenerators fetches the rows
 * through DesignDbHelper for the given context, then copies MediaItem fields into model fields
 * through a fixed one-to-one assignment. The pairs do not follow the names: templateId comes from
 * version and serverTemplateId from height, so a change on either side means checking the whole
 * mapping.
 */
package template.data

import android.content.Context
import app.database.ColorPaletteMasterDao
import app.database.FontStyleDao
import app.database.FontStyleSource
import app.database.LayoutPackDao
import app.database.StickerDetailsDao
import app.database.StickerPackSource
import app.database.StickerQueryDao
import app.database.TextPackDao
import app.design.DesignDbHelper
import app.model2.MediaItem
import app.sticker2.TemplateItemModel

/**
 * Build it once with its DAOs. loadTemplateGenerators can be called again and again, and each call
 * queries the helper and builds a new list.
 */
class TemplateGeneratorLoader( 
    private val templateGeneratorMasterDao: StickerPackSource,
    private val textPackDao: TextPackDao,
    private val stickerPackDao: StickerQueryDao,
    private val colorPaletteMasterDao: ColorPaletteMasterDao,
    private val layoutPackDao: LayoutPackDao,
    private val layoutInfoDao: FontStyleSource,
    private val fontStyleMasterDao: FontStyleDao,
    private val stickerDetailsDao: StickerDetailsDao
) {

    // Function to load TemplateGenerators and map them to TemplateItemModel
    fun loadTemplateGenerators(context: Context): List<TemplateItemModel> {

        // The helper is fetched from the given context on each call, and this class caches no
        // rows.
        val dbHelper = DesignDbHelper.getInstance(context)
        // The cast checks only that the result is a List, because element types are erased at
        // runtime. An element that is not a MediaItem would fail only when the map below reads it.
        val dbTpls = dbHelper.getTemplatesByCategory("TEMPLATE_GENERATOR") as List<MediaItem>

        // Nullable text columns become empty strings, so the model never holds null text.
        // isSelected always starts false. imagePath takes the same value as thumbLocalPath.
        val appTemplateList = dbTpls.map { t ->
            TemplateItemModel(
                templateId = t.version,
                templateName = t.key ?: "",
                category = t.owner ?: "",
                categoryTemp = t.caption ?: "",
                ratioId = t.priority,
                thumbServerPath = t.mimeType ?: "",
                thumbLocalPath = t.checksum ?: "",
                thumbTime = t.alpha,
                sequence = t.width,
                totalDuration = t.scaleX,
                isPremium = t.sortOrder,
                status = t.rank,
                serverTemplateId = t.height,
                dataPath = t.path ?: "",
                isDetailsDownloaded = t.flags,
                isReleased = t.mode,
                type = t.summary ?: "",
                mainCategory = t.detail ?: "",
                subCategory = t.author ?: "",
                subSubCategory = t.source ?: "",
                gender = t.note ?: "",
                theme = t.thumbnail ?: "",
                subTheme = t.category ?: "",
                designTheme = t.subtitle ?: "",
                outputType = t.description ?: "",
                withPhoto = t.url ?: "",
                country = t.extra ?: "",
                language = t.reference ?: "",
                colorPalleteId = t.locale ?: "",
                layoutId = t.format ?: "",
                fontSetId = t.encoding ?: "",
                eventDate = t.language ?: "",
                eventTime = t.region ?: "",
                venue = t.timezone ?: "",
                isSelected = false,
                imagePath = t.checksum ?: "",
                templateDisplayName = t.previewUrl ?: ""
            )
        }

        // The result keeps the order of dbTpls and is an empty list when the category has no rows.
        return appTemplateList
    }



   }
