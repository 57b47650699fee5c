/*
 * Implements DataBaseRepositoryInterface by sending each call either to the injected
 * DesignDbHelper or to the RetrofitClient, NetworkUtils and NetworkService for server data. A
 * server template is synced by looking up a local id for its server id. Only when that lookup
 * gives -1 is the template JSON fetched and imported through dbHelper.importTemplate, after which
 * its fonts are found in assets or an app folder, or downloaded. loadTemplatesWithThumbnails runs
 * the same path over a whole page of results, adding a sample clone, a cached or newly rendered
 * thumbnail per template, and progress reports. Migration methods copy older databases and temp
 * folders forward and record the outcome in SharedPreferences flags, and many failures are logged
 * through CrashLogger and turned into listener errors, empty lists or null instead of being
 * thrown.
 */
package app.template

import app.file.MediaFileUtils
import app.file.CrashLogger
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import app.model2.AiFieldDataTable
import app.model2.BackgroundType
import app.model2.ComponentData
import app.model2.DetailedMediaItem
import app.model2.MediaItem
import app.model2.TargetSlot
import app.model2.NavigationConfig
import app.model2.OverlayComponent
import app.model2.TemplateFieldInfo
import app.design.DatabaseFileNames
import app.design.DesignDbHelper
import app.design.ProgressListener
import app.design.TemplateCopier
import app.design.TemplateImporter
import app.di3.AppUrls
import app.network.NetworkUtils
import app.thumbnail.ThumbGenerator
import com.fennotro.openglpresenter.OpenGL.Models.ModelType
import com.torrolin.videoinvitationmaker.create.DatabaseHandler
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import com.torrolin.videoinvitationmaker.kotlincompose.network.NetworkService
import com.torrolin.videoinvitationmaker.kotlincompose.network.ResultWrapper
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateResponseAI
import app.callback.ArticleListener
import app.callback.TemplateListener
import app.callback.TemplateSyncListener
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import org.json.JSONObject

/**
 * Keeps no mutable fields of its own, so all state lives in dbHelper, retrofitClient, the file
 * system and the SharedPreferences passed in. The migration and cleanup methods fetch
 * DesignDbHelper.getInstance(context) themselves instead of using the injected dbHelper.
 */
class TemplateRepository(
    private val dbHelper: DesignDbHelper,
    private val retrofitClient: RetrofitClient
) : DataBaseRepositoryInterface {

    /**
     * Checks each stored font name in order of cost: bundled asset, then the external "fonts"
     * folder, then a download. It stops at the first that succeeds. A font that all three miss is
     * only logged, so callers such as a sync still complete without it. A null list from the
     * helper skips the loop.
     */
    private fun ensureFontsAvailable(iTemplateId: Int, context: Context) {
        val listFont = dbHelper.getTextFonts(iTemplateId) as ArrayList<String>?
        if (listFont != null) {
            for (font in listFont) {
                if (fontExistsInAssets(font, context)) {
                    Log.i("Font Test", "Font already exists in assets: $font")
                } else if (fontExistsInAppPath(font, context)) {
                    Log.i("Font Test", "Font exists in app-specific path: $font")
                } else if (downloadFont(font, context)) {
                    Log.i("Font Test", "Font downloaded to app-specific path: $font")
                } else {
                    Log.e("Font Test", "Error downloading font: $font")
                }
            }
        }
    }

    /**
     * Returns only the didSucceed flag of NetworkUtils.downloadFont and discards the rest of its
     * result.
     */
    private fun downloadFont(fontName: String, context: Context) =
        NetworkUtils.downloadFont(fontName, context).didSucceed

    /**
     * True when displayName is null, empty or only whitespace; for example "  " trims to "" and
     * counts as blank. fetchCategoryMetaData uses it to drop such entries.
     */
    private fun isBlankTemplateValue(from: TemplateFieldInfo): Boolean {
        return from.displayName?.trim()?.isEmpty() ?: true
    }

    /**
     * Inserts the record when its typeId still equals DatabaseFileNames.unsetVersion and writes
     * the new row id back into typeId. Any other typeId is treated as an existing row and updated.
     * The same object is returned, so the caller reads the id from it.
     */
    private fun resolveColorValue(data: ComponentData): ComponentData {
        when (data.typeId) {
            DatabaseFileNames.unsetVersion -> data.typeId = dbHelper.insertImage(data)
            else -> dbHelper.updateImage(data)
        }
        return data
    }

    /**
     * Creates and stores the first PAGE model of a new template with a solid colour background.
     * The background record has to be saved first because its generated id goes into page.zIndex
     * before the page itself is inserted.
     */
    private fun buildDefaultPage(templateId: Int): OverlayComponent? {
        var page = OverlayComponent(ModelType.PAGE, templateId)
        page.fontSize = templateId
        // zIndex starts at the unset marker and is replaced further down by the stored background
        // record's id.
        page.zIndex = DatabaseFileNames.unsetVersion
        page.lineSpacing = DatabaseFileNames.unsetVersion
        page.textAlpha = 128
        // The background is a COLOR entry whose path holds the colour as the decimal string of a
        // packed ARGB int. Opaque (147,147,147) is 0xFF939393, which prints as -7105645.
        val details = ComponentData(templateId).apply {
            name = BackgroundType.COLOR.toString()
            var color = Random()
            path = Color.argb(
                255,
                147,
                147,
                147
            ).toString()
        }

        // resolveColorValue inserts this new record, because its typeId has not been set, and the
        // returned typeId is the new row id.
        page.zIndex = resolveColorValue(details).typeId
        // textColor is set to one more than the value dbHelper.isTemplateReleased returns for this
        // template id.
        page.textColor = dbHelper.isTemplateReleased(templateId) + 1
        page.width = 0.0f
        page.height = 5.0f
        // Inserting last means every field set above, including the background id, is in the
        // stored row. The row id returned by the insert is kept in layerId.
        page.layerId = dbHelper.insertModel(page)
        return page
    }

    /**
     * Looks only for a file with exactly that name in the external "fonts" folder.
     */
    private fun fontExistsInAppPath(fontName: String, context: Context): Boolean {
        val fontDir = MediaFileUtils.getExternalDir(context, "fonts")
        return File(fontDir, fontName).exists()
    }

    /**
     * Treats the font as bundled when AssetManager.open succeeds for "fonts/<name>". The stream is
     * opened only to prove that the asset exists and is closed in finally. A missing asset raises
     * IOException, which is logged and returns false, and the finally block still runs before that
     * return.
     */
    private fun fontExistsInAssets(fontName: String, context: Context): Boolean {
        var inputStream: InputStream? = null
        try {
            val assetPath = "fonts/$fontName"
            inputStream = context.assets.open(assetPath)
        } catch (e: IOException) {
            Log.e("Font Check", "Font not found in assets: $fontName", e)
            return false
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Log.e("Font Check", "Error closing InputStream for font: $fontName", e)
            }
        }
        return true
    }

    /**
     * Turns importTemplate's fractional progress callbacks into fixed steps on a shared counter.
     * Each callback adds 10 to the IntRef whatever the value, and the value itself is only logged,
     * rounded. Because syncTemplateFromServer shares the same IntRef, its own earlier steps stay
     * in the running total: 10 after the lookup, 20 after the fetch, then 30, 40 and so on per
     * import callback.
     */
    class TemplateProgressListener(
        private val progress: IntRef,
        private val listener: TemplateSyncListener
    ) : ProgressListener {
        override fun onProgress(value: Float) {
            Log.i("PrintProgress", Math.round(value).toString() + "%")
            progress.element = progress.element + 10
            listener.onProgress(progress.element, "")
        }
    }

    /**
     * Moves each file from the temp images folder to the images folder, but only when the database
     * counts at least one image row for that file name. Files with no such row stay where they
     * are. The source is deleted only after a successful copy, so a failed copy leaves the
     * original in place.
     */
    private fun migrateTempImages(context: Context): Boolean {
        // Create a File instance for the old directory
        var wasMigrationSuccess = false
        val oldPath = MediaFileUtils.getExternalDir(context, "VideoInvitation_TempData")
        val destinationDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_ImagesData")
        // Check if the old directory exists
        if (oldPath != null) {
            // listFiles returns null when the path is not a readable directory, and in that case
            // nothing is moved.
            val files = oldPath.listFiles()
            if (files != null) {
                val database = DesignDbHelper.getInstance(context)
                for (file in files) {
                    val filePathName = file.name
                    val destinationFile = File(destinationDir, filePathName)
                    var copied = false
                    // Only the bare file name, not the full path, is passed to the count.
                    if (database.countImageByPath(filePathName) > 0) {
                        copied = MediaFileUtils.copyUriToFile(
                            context,
                            Uri.fromFile(file),
                            destinationFile
                        )
                    }
                    if (copied) MediaFileUtils.deleteFileUri(
                        context,
                        Uri.fromFile(file)
                    )
                }
            }
        }
        return wasMigrationSuccess
    }

    /**
     * Unlike the image move, this method repoints the database rows before copying.
     * updateMusicPath swaps the old full path for the new one, and a positive count both shows the
     * file is referenced and applies the change. If the copy then fails, the path is swapped back
     * so the rows point at the file that still exists. The old file is deleted only after a
     * successful copy.
     */
    private fun migrateTempMusic(context: Context): Boolean {
        // Create a File instance for the old directory
        var wasMigrationSuccess = false
        val oldPath = MediaFileUtils.getExternalDir(context, "VideoInvitation_TempMusicData")
        val destinationDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_MusicData")
        if (oldPath != null) {
            val files = oldPath.listFiles()
            if (files != null) {
                val database = DesignDbHelper.getInstance(context)
                for (file in files) {
                    val filePathName = file.name
                    val destinationFile = File(destinationDir, filePathName)
                    var copied = false
                    if (database.updateMusicPath(file.path, destinationFile.path) > 0) {
                        copied = MediaFileUtils.copyUriToFile(
                            context,
                            Uri.fromFile(file),
                            destinationFile
                        )
                        if (!copied) database.updateMusicPath(destinationFile.path, file.path)
                    }
                    if (copied) MediaFileUtils.deleteFileUri(
                        context,
                        Uri.fromFile(file)
                    )
                }
            }
        }
        return wasMigrationSuccess
    }

    /**
     * Delegates entirely to buildUserTemplate and returns the id it produces.
     */
    override suspend fun insertTemplate(
        context: Context,
        templateId: Int,
        formData: AiFieldDataTable?,
        textUpdates: HashMap<Int, ComponentData>,
        imageUpdates: String
    ): Int = dbHelper.buildUserTemplate(context, templateId, formData, textUpdates, imageUpdates)
    /**
     * Folds the client's result into one of three outcomes. The first is the client's own failure,
     * with its message kept. The second is success with data. The third is a failure whose message
     * starts with "Response is null", used when a successful call carries no body.
     */
    override suspend fun fetchTemplates(
        iPage: Int,
        filterApplied: Map<String, String>
    ): ResultWrapper<TemplateResponseAI> {
        val response = retrofitClient.getTemplatesFromServer(iPage, filterApplied)
        if (!response.isSuccess) return ResultWrapper(null, response.message, false)
        val apiResponse = response.data
        return if (apiResponse != null)
            ResultWrapper(apiResponse, response.message, true)
        else
            ResultWrapper(null, "Response is null ${response.message}", false)
    }
    /**
     * Uses the same three-way mapping as fetchTemplates, with the search text passed through to
     * the client.
     */
    override suspend fun fetchTemplatesWithSearch(
        iPage: Int,
        filterApplied: Map<String, String>,
        searchText: String
    ): ResultWrapper<TemplateResponseAI> {
        val response = retrofitClient.getTemplatesFromServerWithSearch(iPage, filterApplied, searchText)
        if (!response.isSuccess) return ResultWrapper(null, response.message, false)
        val apiResponse = response.data
        return if (apiResponse != null)
            ResultWrapper(apiResponse, response.message, true)
        else
            ResultWrapper(null, "Response is null ${response.message}", false)
    }
    /**
     * Sets sortOrder to 3 on the stored template and writes it back. Any exception from the load
     * or the update is logged and reported as false instead of being thrown.
     */
    override fun markPremium(nTemplateId: Int): Boolean {
        try {
            val template = dbHelper.getTemplate2(nTemplateId)
            template.sortOrder = 3
            dbHelper.updateTemplate(template)
            Log.i("HgIsPremium", "ISPremium = " + template.sortOrder)
            return true
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
        }
        return false
    }

    /**
     * Resolves a server template to a local id, importing it only when the lookup returns -1. It
     * finishes by calling onComplete with the local id or onFailure with the collected log text.
     * Progress starts at 0 and rises in steps of 10: one step after the lookup, one after the JSON
     * fetch, then one per import callback through TemplateProgressListener.
     */
    override suspend fun syncTemplateFromServer(
        objCustomCreatedTemp: TemplateAI,
        context: Context,
        templateSyncListener: TemplateSyncListener
    ) {
        val progress = IntRef()
        progress.element = 0
        val iTemplateIdServer = objCustomCreatedTemp.TEMPLATE_ID
        // The log string records each step so that a failure message shows how far the sync got.
        var log =
            "getTemplateInfoByIdFromServerAndInsertInDb : " + System.currentTimeMillis()
        log += "\nserverTemplateId : $iTemplateIdServer"
        try {
            val iLocalTemplateIdExisting =
                dbHelper.getTemplateIdByServerId(iTemplateIdServer)
            progress.element += 10
            templateSyncListener.onProgress(progress.element, "")
            var iLocalTemplateIdNew = iLocalTemplateIdExisting
            if (iLocalTemplateIdExisting == -1) {
                log += "\nserver template not found in local"
                log += "\nUrl : ${AppUrls.getAssetsUrl(context)}"
                // The asset path is built from the server id; for example, server id 42 gives
                // "Data/Templates/Template_ID42.json".
                val strJsonLegacy = NetworkUtils.fetchText(
                    context,
                    "Data/Templates/" + "Template_ID" + iTemplateIdServer + ".json"
                )
                log += "\nData is null: ${strJsonLegacy == null}"
                // Any exception from parsing or importing is caught below and passed to onFailure
                // with the log so far plus the exception's class and message.
                val objJsonReader2 = JSONObject(strJsonLegacy)
                log += "\nTemplate data fetched"
                progress.element += 10
                templateSyncListener.onProgress(progress.element, "")
                // importTemplate gets the range 0 to 100 and the IntRef-backed listener, so its
                // callbacks advance the same counter the two earlier steps used.
                iLocalTemplateIdNew =
                    dbHelper.importTemplate(
                        objJsonReader2, null, false, null,
                        0f, 100f,
                        TemplateProgressListener(progress, templateSyncListener)
                    ).templateId
            }
            log += "\nlocalTemplateId : $iLocalTemplateIdNew"
            // An id of 0 or below means the import stored no template (its JSON held none), which
            // fails as an exception does.
            if (iLocalTemplateIdNew > 0) {
                ensureFontsAvailable(iLocalTemplateIdNew, context)
                templateSyncListener.onComplete(iLocalTemplateIdNew)
            } else {
                templateSyncListener.onFailure(log)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashLogger.logException(e, "Exception")
            templateSyncListener.onFailure(log + "\nException : " + e.javaClass.name + ", " + e.message)
        }
    }

    /**
     * Creates a "Draft Design" template row and then its first page. width is one more than
     * findTemplateId returns for that owner name, so 4 when it returns 3. The row id from
     * insertTemplate is kept in version and becomes the page's template id. If the insert yields
     * the unset marker, no page is built and null is returned.
     */
    override fun createDraftTemplate(): MediaItem? {
        val entity =
            MediaItem().apply { priority = 1 }
        entity.owner = "Draft Design"
        entity.scaleX = 0f
        entity.width = dbHelper.findTemplateId(entity.owner) + 1
        entity.flags = 1
        entity.height = -1
        entity.path = ""
        entity.mode = 1
        entity.sortOrder = 0
        entity.version = dbHelper.insertTemplate(entity)
        if (entity.version == DatabaseFileNames.unsetVersion || buildDefaultPage(entity.version) == null) {
            return null
        }
        return entity
    }

    /**
     * Exceptions from getTemplate2 are logged and returned as null.
     */
    override fun getTemplateRecord(templateId: Int): DetailedMediaItem? {
        try {
            return dbHelper.getTemplate2(templateId)
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
            return null
        }
    }

    override suspend fun getFilters() = retrofitClient.getFilters()

    override suspend fun getTrendingTemplates(subcategory: String) = retrofitClient.getTrendingTemplates(subcategory)

    override suspend fun getFormMetaData(category: String) = dbHelper.getCategoryMetaData2(category)

    override suspend fun getTemplateInfo(templateId: Int) = dbHelper.getRatioModel(templateId)

    /**
     * Renders a 512x512 thumbnail from the template and form data and writes it to the thumbnails
     * folder as user_template_thumb_<id>.jpg, PNG-encoded at quality 100. It returns that file
     * path, or null when no bitmap is produced, the context is null, or writing throws.
     */
    override suspend fun generateThumbnail(context: Context?,templateId: Int, formData: AiFieldDataTable?): String? {
          val bitmap = ThumbGenerator(context,512,512).renderThumbnail(templateId, formData)
        if (bitmap != null && context != null) {
              val destinationDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_Thumbnails")
             val fileName = "user_template_thumb_${templateId}.jpg"
            val destinationFile = File(destinationDir, fileName)
            try {
                // Any older thumbnail for the same id is removed first so that the file holds only
                // the new render.
                if (destinationFile.exists()) destinationFile.delete()
                destinationFile.createNewFile()
                FileOutputStream(destinationFile).use { _outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, _outputStream)
                }
                return  destinationFile.path
            } catch (e: Exception){ e.printStackTrace(); CrashLogger.logException(e, "Exception")}
        }
        return null
    }

    override suspend fun saveFormData(
        templateSheetId: String,
        modifiedTemplate: AiFieldDataTable
    ) {
        dbHelper.saveFormValues(templateSheetId, modifiedTemplate)
    }

    /**
     * Deletes the files of pages and models the helper lists as deleted, then runs both
     * temp-folder moves; their return values are not used.
     */
    override suspend fun clearStoredData(context: Context) {
        val database = DesignDbHelper.getInstance(context)
        for (template in database.deletedPages) MediaFileUtils.deleteElement(context, template)
        for (template in database.deletedModels) MediaFileUtils.deleteElement(context, template)
        migrateTempImages(context)
        migrateTempMusic(context)
    }

    /**
     * Exceptions from the query or the cast of its result go to onError as the exception's
     * toString.
     */
    override suspend fun loadCategoryData(categoryName: String, templateListener: TemplateListener) {
        try {
            val templates = dbHelper.getModelsByCategory(categoryName) as List<DetailedMediaItem>
            templateListener.onTemplatesLoaded(templates)
        } catch (ex: Exception) {
            CrashLogger.logException(ex, "Exception")
            templateListener.onError(ex.toString())
        }
    }

    /**
     * Writes thumbPath for the template through updateTemplateThumbPath.
     */
    override suspend fun updateTemplateName(context: Context, templateId: Int, thumbPath: String?) =
        dbHelper.updateTemplateThumbPath(templateId, thumbPath)

    override suspend fun initializeDatabase(context: Context) =
        dbHelper.initializeDesignData(context)

    /**
     * Runs the copy only when the SHIPPED_DB_VER3_FILE database exists. The copier's result is
     * stored in isUserMigratedToV3 and its error list is returned. When no such file exists, the
     * flag is set to true at once. If the copy throws, the flag is left unwritten. This branch
     * uses apply(), which writes in the background, while the other branch uses commit(), which
     * writes synchronously.
     */
    override fun migrateV2Data(sharedPref: SharedPreferences, context: Context): ArrayList<Any> {
        val list = ArrayList<Any>()
        val databaseV2Path = context.getDatabasePath(DatabaseFileNames.SHIPPED_DB_VER3_FILE)
        val wasV2DbDeleted = databaseV2Path.exists()
        val sharedPrefEdit = sharedPref.edit()
        if (wasV2DbDeleted) {
            val templateCopier = TemplateCopier(context, DatabaseFileNames.SHIPPED_DB_VER3_FILE)
            try {
                val wasMigrationSuccess = templateCopier.copy()
                list.addAll(templateCopier.errors)
                sharedPrefEdit.putBoolean("isUserMigratedToV3", wasMigrationSuccess)
                sharedPrefEdit.apply()
            } catch (ex: Throwable) {
                ex.printStackTrace()
                CrashLogger.logException(ex, "CopyNewDataToV3")
            }
        } else {
            sharedPrefEdit.putBoolean("isUserMigratedToV3", true)
            sharedPrefEdit.commit()
        }
        return list
    }

    override suspend fun hasTemplate(category: String) = dbHelper.deleteCategoryMetaData(category)

    override suspend fun insertCategoryMetaDataList(metaDataList: List<TemplateFieldInfo>) =
        dbHelper.insertCategoryMetaDataList(metaDataList)

    override suspend fun saveOrder(
        metaDataList: List<TemplateFieldInfo>,
        category: String
    ) = dbHelper.updateCategoryMetaData(metaDataList, category)

    /**
     * The result of the server call is not read. Any exception is logged with the category and id
     * instead of reaching the caller.
     */
    override suspend fun reportTemplateHit(category: String, templateId: Int) {
        try {
            retrofitClient.hitServerWithTemplateIdAndCountry(category, templateId)
            Log.e("response", "Success Hit : $Unit")
        } catch (ex: Exception) {
            CrashLogger.logException(ex, "Exception")
            Log.e("response", "Error Hit : " + ex.message + " " + category + " " + templateId)
        }
    }

    /**
     * Failures are logged and become an empty list, so callers see no entries instead of an error.
     */
    override suspend fun fetchStickerModelImages(category: String): List<TemplateFieldInfo> {
        return try {
            dbHelper.getCategoryMetaData(category)
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception while fetching sticker model images")
            emptyList()
        }
    }

    /**
     * Returns null when the category is absent. The numeric id and count become strings, and a
     * null data path becomes "".
     */
    override suspend fun getCategoryMaster(categoryName: String): CategoryMaster? {
        return dbHelper.getCategory(categoryName)
            ?.run {
                CategoryMaster(
                    categoryId = stackIndex.toString(),
                    categoryName = title,
                    categoryThumbPath = iconName,
                    categoryDataPath = label ?: "",
                    isReleased = count.toString(),
                    lastModified = subtitle
                )
            }
    }

    /**
     * Reports only through the listener. onSuccess gets a non-empty article list. onError covers a
     * missing or empty body, a non-2xx status with its code and message, and any exception,
     * including the one from the non-null assertion on the service result.
     */
    override suspend fun fetchArticles(articleListener: ArticleListener) {
        try {
            val response = NetworkService.apiServiceArticles.getArticles()!!
            if (response.isSuccessful) {
                val result = response.body()
                if (result == null || result.articles.isEmpty()) {
                    articleListener.onError("No articles found")
                    return
                }
                articleListener.onSuccess(result.articles)
            } else {
                articleListener.onError("Error ${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            articleListener.onError("Failed to fetch articles: ${e.localizedMessage}")
        }
    }

    override suspend fun getAllCategories() = retrofitClient.getAllCategoriesFromServer()

    /**
     * Converts the cloud record to a NavigationConfig and updates the stored category, returning
     * true only when at least one row changed. A null categoryId becomes -1, and a non-numeric one
     * makes toInt throw NumberFormatException, which is not caught here.
     */
    override suspend fun insertCategory(categoryCloud: CategoryMaster): Boolean {
        return dbHelper.updateCategoryMaster(
            NavigationConfig(
                categoryCloud.categoryId?.toInt() ?: -1,
                categoryCloud.categoryName,
                categoryCloud.categoryThumbPath,
                categoryCloud.lastModified,
                categoryCloud.categoryDataPath,
                0,
                "",
                ""
            )
        ) > 0
    }

    /**
     * Builds the same NavigationConfig as insertCategory but inserts it, returning the helper's
     * result unchanged.
     */
    override suspend fun saveCategory(categoryCloud: CategoryMaster): Int {
        return dbHelper.insertTemplateRow(
            NavigationConfig(
                categoryCloud.categoryId?.toInt() ?: -1,
                categoryCloud.categoryName,
                categoryCloud.categoryThumbPath,
                categoryCloud.lastModified,
                categoryCloud.categoryDataPath,
                0,
                "",
                ""
            )
        )
    }

    /**
     * Failures are logged and become an empty list.
     */
    override suspend fun fetchStickers(
        category: Int,
        stickerPath: String
    ): List<TargetSlot> {
        return try {
            dbHelper.getStickerImages(category, stickerPath) as List<TargetSlot>
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception while StickerDbModel")
            emptyList()
        }
    }

    /**
     * Loads the category's entries for the given count, then removes in place every entry whose
     * displayName is blank, so the result can be shorter than the helper's list. removeIf needs
     * the returned collection to be mutable. Any exception, including one from the removal, yields
     * an empty list.
     */
    override suspend fun fetchCategoryMetaData(category: String, count: Int): Collection<TemplateFieldInfo> {
        return try {
            dbHelper.getCategoryMetaValues(category, count).apply {
                removeIf { from: TemplateFieldInfo -> isBlankTemplateValue(from) }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception while CategoryMetaDataInfo")
            Log.i("PersonalizeViewModel", "Category Meta Exception = $e")
            emptyList()
        }
    }

    /**
     * Takes one of three paths. If the DESIGN_DB_FILE database exists and
     * isUserOldDataCopiedToNewDB is set, TemplateCopier copies it. Otherwise, if the old
     * DatabaseHandler file exists, TemplateImporter imports its user templates. Otherwise
     * wasDataMigrationCompleted is simply set to true. Either worker's result is stored in that
     * flag, and the errors collected so far are returned. A thrown error leaves the flag
     * unwritten.
     */
    override fun migrateDbData(
        sharedPref: SharedPreferences,
        context: Context
    ): ArrayList<Any> {
        val list = ArrayList<Any>()
        val oldDatabaseFileName = DatabaseHandler.getInstance(context).databaseName
        val oldDatabaseFile = File(oldDatabaseFileName)
        val databaseNew = context.getDatabasePath(DatabaseFileNames.DESIGN_DB_FILE)
        val wasNewDatabaseDeleted = databaseNew.exists()
        val isLocalToV2MigrationComplete = sharedPref.getBoolean("isUserOldDataCopiedToNewDB", false)
        val sharedPrefEdit = sharedPref.edit()
        if (wasNewDatabaseDeleted && isLocalToV2MigrationComplete) {
            val templateCopier = TemplateCopier(context, DatabaseFileNames.DESIGN_DB_FILE)
            try {
                val wasMigrationSuccess = templateCopier.copy()
                list.addAll(templateCopier.errors)
                sharedPrefEdit.putBoolean("wasDataMigrationCompleted", wasMigrationSuccess)
                sharedPrefEdit.commit()
            } catch (ex: Throwable) {
                ex.printStackTrace()
                CrashLogger.logException(ex, "CopyNewDataToNewDB")
            }
        } else if (oldDatabaseFile.exists()) {
            val templateImporter = TemplateImporter(context)
            try {
                val wasMigrationSuccess = templateImporter.importUserTemplate(oldDatabaseFileName)
                list.addAll(templateImporter.errors)
                sharedPrefEdit.putBoolean("wasDataMigrationCompleted", wasMigrationSuccess)
                sharedPrefEdit.commit()
            } catch (ex: Throwable) {
                ex.printStackTrace()
                CrashLogger.logException(ex, "CopyDbDataAsyncException")
            }
        } else {
            sharedPrefEdit.putBoolean("wasDataMigrationCompleted", true)
            sharedPrefEdit.commit()
        }
        return list
    }

    override suspend fun deleteCatedoryFormMetaDataByMetaValue(
        context: Context,
        templateId: Int
    ) {
        dbHelper.loadTemplateById(context, templateId)
    }

    /**
     * Fetches one page of server templates and, for each one, makes sure a local copy, a sample
     * clone and a thumbnail exist. It returns one mapping per template that got a thumbnail,
     * together with the server's page count. Templates are handled in order, one at a time, and an
     * exception inside one is logged while the loop moves on, so a bad template drops only its own
     * mapping.
     */
    override suspend fun loadTemplatesWithThumbnails(
        context: Context,
        page: Int,
        filter: Map<String, String>,
        formData: AiFieldDataTable,
        progressListener: ProgressListener?
    ): ResultWrapper<Pair<List<TemplateMapping>, Int>> {
        val progress = IntRef()
        var iProgress = 0
        val response = retrofitClient.getTemplatesFromServer(page, filter)
        // A failed server call returns its message with no data. A successful call with no body is
        // returned as a failure with an empty list and 0 pages.
        if (!response.isSuccess) return ResultWrapper(null, response.message, false)
        val apiResponse = response.data
            ?: return ResultWrapper(
                Pair(
                    emptyList(),
                    0
                ), "Response is null ${response.message}", false
            )
        val templateResponse = apiResponse.data
        var pages = apiResponse.pagination.pages
        val mappings = ArrayList<TemplateMapping>()
        // A body without a data list is still a success, with no mappings and the reported page
        // count.
        if (templateResponse == null) return ResultWrapper(Pair(mappings, pages), "Success", true)
        val totalTemplates = templateResponse.size
        val progressAllowed = 100
        // Each template gets an equal integer share of 100, and the counter is capped at 100. For
        // example, 7 templates give 100/7 = 14 per step, ending at 98. The 50 ms delay runs only
        // when a listener is given.
        templateResponse.forEachIndexed { i, template ->
            if (progressListener != null) {
                delay(50)
                iProgress = (progressAllowed.toFloat() / totalTemplates).toInt()
                progress.element = progress.element + iProgress
                if (progress.element > 100) progress.element = 100
                Log.i("Processing", "" + progress.element)
                progressListener.onProgress(progress.element.toFloat())
            }
            val templateId = template.TEMPLATE_ID
            val dataPath = template.DATA_PATH
            val isPremium = template.IS_PREMIUM
            var status = TemplateStatus.SUCCESS
            try {
                // Starts as the server id and is replaced by the sample template's local id once
                // the template exists locally.
                var iLocalTemplateIdNew = templateId
                var localTemplateId = dbHelper.getTemplateIdByServerId(templateId)

                // -1 from the lookup means the template is not stored yet, so its JSON is fetched
                // from DATA_PATH and imported. A null fetch or a parse or import error sets the
                // status and leaves the id at -1, which skips the rest.
                if (localTemplateId == -1) {
                    val data = NetworkUtils.fetchText(context, dataPath )

                    if (data == null)
                        status = TemplateStatus.ERROR_GETTING_TEMPLATE_FROM_SERVER
                    else {
                        localTemplateId = try {
                            val templateData = JSONObject(data)
                            // The end of this template's share of the import range is the
                            // counter plus one step, where the next template's report starts. The
                            // start is the counter's current value.
                            val percent = progress.element + iProgress;
                            // With the counter at 28 and a step of 14, importTemplate reports
                            // within 28 to 42 on the same listener.
                            dbHelper.importTemplate(
                                templateData, null,
                                false, null, progress.element.toFloat(), percent.toFloat(),
                                progressListener
                            ).templateId
                        } catch (e: Exception) {
                            CrashLogger.logException(e, "Exception")
                            status = TemplateStatus.ERROR_JSON_PARSING
                            -1
                        }
                    }
                }

                // Reached both for newly imported templates and for ones already stored. Fonts are
                // checked first. Then the sample copy is looked up, or created by cloneAsSample
                // when getSampleTemplateId gives -1, and its id names the thumbnail file.
                if (localTemplateId > 0) {
                    ensureFontsAvailable(localTemplateId, context)
                    iLocalTemplateIdNew = dbHelper.getSampleTemplateId(localTemplateId)
                    if (iLocalTemplateIdNew == -1) iLocalTemplateIdNew =
                        dbHelper.cloneAsSample(localTemplateId).templateId
                    val thumbnailsDir = MediaFileUtils.getExternalDir(context, "VideoInvitation_Thumbnails")
                    val thumbnailFile =
                        File(thumbnailsDir, "user_template_thumb_${iLocalTemplateIdNew}.jpg")
                    // An existing thumbnail file is reused without rendering, whatever formData
                    // holds. Otherwise the image is rendered from the source template
                    // localTemplateId and saved under the sample copy's id.
                    val thumbnailPath: String = if (thumbnailFile.exists()) {
                        thumbnailFile.path
                    } else {
                        val bitmap =
                            ThumbGenerator(context, 512, 512).renderThumbnail(localTemplateId, formData)
                        // A null bitmap gives an empty path, so the status becomes
                        // ERROR_IMAGE_GENERATION and no mapping is added, because only non-empty
                        // paths are kept.
                        if (bitmap == null) {
                            status = TemplateStatus.ERROR_IMAGE_GENERATION
                            ""
                        } else {
                            thumbnailFile.createNewFile()
                            FileOutputStream(thumbnailFile).use {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                            }
                            thumbnailFile.path
                        }
                    }
                    if (thumbnailPath.isNotEmpty())
                        mappings.add(
                            TemplateMapping(
                                templateId,
                                localTemplateId,
                                iLocalTemplateIdNew,
                                status,
                                isPremium,
                                thumbnailPath
                            )
                        )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                CrashLogger.logException(ex, "Exception")
            }
        }
        // pages is the server's pagination count and does not depend on how many mappings were
        // built.
        return ResultWrapper(Pair(mappings, pages), "Success", true)
    }
}
