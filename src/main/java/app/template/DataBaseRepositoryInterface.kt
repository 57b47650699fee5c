/*
 * Declares what the screens call for designs, templates, categories, form metadata, stickers and
 * articles. Five members are plain functions that run on the caller's thread: markPremium,
 * createDraftTemplate, getTemplateRecord, migrateV2Data and migrateDbData. All the others suspend
 * and must be called from a coroutine. Server lookups hand back their data inside ResultWrapper,
 * while syncTemplateFromServer, loadCategoryData and fetchArticles return nothing and pass their
 * outcome to the listener they are given. The alias at the end names this same interface, so code
 * typed against either name takes the same implementation.
 */
package app.template

import android.content.Context
import android.content.SharedPreferences
import app.callback.ArticleListener
import app.callback.TemplateListener
import app.callback.TemplateSyncListener
import app.design.ProgressListener
import app.model2.AiFieldDataTable
import app.model2.ComponentData
import app.model2.DetailedMediaItem
import app.model2.LayoutOptions
import app.model2.MediaItem
import app.model2.TargetSlot
import app.model2.TemplateFieldInfo
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import com.torrolin.videoinvitationmaker.kotlincompose.network.ResultWrapper
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateResponseAI
import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates

/** The app's data repository: the design database and the template server. */
interface DataBaseRepositoryInterface {
    /**
     * formData may be null; text changes are keyed by Int, while image changes arrive as one
     * String.
     */
    suspend fun insertTemplate(
        context: Context,
        templateId: Int,
        formData: AiFieldDataTable?,
        textUpdates: HashMap<Int, ComponentData>,
        imageUpdates: String
    ): Int
    /**
     * iPage selects the page and filterApplied the filters; the search variant below takes the
     * same two plus the search text.
     */
    suspend fun fetchTemplates(iPage: Int, filterApplied: Map<String, String>): ResultWrapper<TemplateResponseAI>
    suspend fun fetchTemplatesWithSearch(
        iPage: Int,
        filterApplied: Map<String, String>,
        searchText: String
    ): ResultWrapper<TemplateResponseAI>
    /**
     * Not suspending, so an implementation's work runs on whichever thread calls it.
     */
    fun markPremium(nTemplateId: Int): Boolean
    suspend fun syncTemplateFromServer(
        objCustomCreatedTemp: TemplateAI,
        context: Context,
        templateSyncListener: TemplateSyncListener
    )
    fun createDraftTemplate(): MediaItem?
    fun getTemplateRecord(templateId: Int): DetailedMediaItem?
    suspend fun getFilters(): Map<String, Any>
    suspend fun getTrendingTemplates(subcategory: String): ResultWrapper<List<TrendingTemplates>>
    suspend fun getFormMetaData(category: String): AiFieldDataTable
    suspend fun getTemplateInfo(templateId: Int): LayoutOptions?
    suspend fun generateThumbnail(context: Context?, templateId: Int, formData: AiFieldDataTable?): String?
    suspend fun saveFormData(templateSheetId: String, modifiedTemplate: AiFieldDataTable)
    suspend fun clearStoredData(context: Context)
    /**
     * Returns Unit; the category's templates reach the caller only through templateListener.
     */
    suspend fun loadCategoryData(categoryName: String, templateListener: TemplateListener)
    suspend fun updateTemplateName(context: Context, templateId: Int, thumbPath: String?): Boolean
    suspend fun initializeDatabase(context: Context): Boolean
    /**
     * This and migrateDbData return an untyped ArrayList, so callers must cast its elements.
     */
    fun migrateV2Data(sharedPref: SharedPreferences, context: Context): ArrayList<Any>
    suspend fun hasTemplate(category: String): Boolean
    suspend fun insertCategoryMetaDataList(metaDataList: List<TemplateFieldInfo>): Boolean
    suspend fun saveOrder(metaDataList: List<TemplateFieldInfo>, category: String)
    suspend fun reportTemplateHit(category: String, templateId: Int)
    suspend fun fetchStickerModelImages(category: String): List<TemplateFieldInfo>
    suspend fun getCategoryMaster(categoryName: String): CategoryMaster?
    suspend fun fetchArticles(articleListener: ArticleListener)
    suspend fun getAllCategories(): ResultWrapper<List<CategoryMaster>>
    suspend fun insertCategory(categoryCloud: CategoryMaster): Boolean
    suspend fun saveCategory(categoryCloud: CategoryMaster): Int
    suspend fun fetchStickers(category: Int, stickerPath: String): List<TargetSlot>
    suspend fun fetchCategoryMetaData(category: String, count: Int): Collection<TemplateFieldInfo>
    fun migrateDbData(sharedPref: SharedPreferences, context: Context): ArrayList<Any>
    suspend fun deleteCatedoryFormMetaDataByMetaValue(context: Context, templateId: Int)
    /**
     * progressListener is optional; the result pairs the list of TemplateMapping with an Int.
     */
    suspend fun loadTemplatesWithThumbnails(
        context: Context,
        page: Int,
        filter: Map<String, String>,
        formData: AiFieldDataTable,
        progressListener: ProgressListener?
    ): ResultWrapper<Pair<List<TemplateMapping>, Int>>
}

typealias AppDataBaseRepositoryInterface = DataBaseRepositoryInterface
