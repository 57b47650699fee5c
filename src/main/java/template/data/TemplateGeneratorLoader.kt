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
import app.sticker2.TemplateItemModel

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

        // The helper comes from a shared getInstance accessor rather than being built here.
        val dbHelper = DesignDbHelper.getInstance(context)
        // Only rows in the TEMPLATE_GENERATOR category are read. When none exist, the result is an
        // empty list.
        val dbTpls = dbHelper.getTemplatesByCategory("TEMPLATE_GENERATOR")

        // Nullable text columns become empty strings, so the model never holds null text.
        // downloadStatus always starts false. mimeHash takes the same value as checksum.
        val appTemplateList = dbTpls.map { t ->
            TemplateItemModel(
                version = t.version,
                key = t.key ?: "",
                owner = t.owner ?: "",
                caption = t.caption ?: "",
                priority = t.priority,
                mimeType = t.mimeType ?: "",
                checksum = t.checksum ?: "",
                alpha = t.alpha,
                width = t.width,
                scaleX = t.scaleX,
                sortOrder = t.sortOrder,
                rank = t.rank,
                height = t.height,
                path = t.path ?: "",
                flags = t.flags,
                mode = t.mode,
                summary = t.summary ?: "",
                detail = t.detail ?: "",
                author = t.author ?: "",
                source = t.source ?: "",
                note = t.note ?: "",
                thumbnail = t.thumbnail ?: "",
                category = t.category ?: "",
                subtitle = t.subtitle ?: "",
                description = t.description ?: "",
                title = t.title ?: "",
                extra = t.extra ?: "",
                reference = t.reference ?: "",
                locale = t.locale ?: "",
                format = t.format ?: "",
                encoding = t.encoding ?: "",
                language = t.language ?: "",
                region = t.region ?: "",
                timezone = t.timezone ?: "",
                downloadStatus = false,
                mimeHash = t.checksum ?: "",
                previewUrl = t.previewUrl ?: ""
            )
        }

        // The list keeps the order in which the helper returned the rows.
        return appTemplateList
    }



   }
