/*
 * Loads categories through the database repository, keeps only those that carry metadata, and
 * prefixes each thumbnail path with the base URL. It then syncs each kept category with the stored
 * copy and publishes the list through the categories flow. For each category, the metadata rows
 * are inserted first, and the category is saved only if that insert succeeds.
 */
package app.template

import android.content.Context
import android.util.Log
import app.di3.AppUrls
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.TemplateFieldInfo
import app.file.CrashLogger
import app.network.NetworkUtils
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMetaData
import com.torrolin.videoinvitationmaker.kotlincompose.network.ResultWrapper

class CategoryRepository (
    private val context: Context,
    private val appRepository: DataBaseRepositoryInterface,
): CategoryRepositoryInterface {
    override val categories = MutableStateFlow<List<CategoryMaster>>(emptyList())
    override var message: String=""
    override suspend fun isNetworkAvailable(): Boolean {
        val isAvailable = NetworkUtils.isNetworkAvailable(context)
        return isAvailable
    }
    override suspend fun fetchCategories() {
        // This works as a cache: once the flow holds a non-empty list, later calls do nothing,
        // while an empty list lets the next call try again.
        if (categories.value.isNotEmpty()) return

        val result = appRepository.getAllCategories()
        // On failure or empty data the flow keeps its old value and only message is updated.
        if (!result.isSuccess || result.data.isNullOrEmpty()) {
            message= result.message
            return
        }
        val categoriesList = result.data
        val filteredCat = categoriesList.filter {
            (it.categoryMetaData != null && it.categoryMetaData!!.isNotEmpty())
        }.map {
            // This is plain concatenation with no separator added, so the base URL and stored path
            // must join as they are.
            val thumbUrlPath = AppUrls.getBaseUrl(context)+it.categoryThumbPath
            it.copy(categoryThumbPath = thumbUrlPath)
        }

        filteredCat.forEach { serverCategory ->
            val existingCategory = appRepository.getCategoryMaster(serverCategory.categoryName)

            // A new category is saved, a category whose lastModified differs is replaced under its
            // local id, and one with an equal lastModified is skipped.
            when {
                existingCategory == null -> {
                    val categoryMetaData = buildCategoryMetaData(serverCategory.categoryName, serverCategory.categoryMetaData)
                    if (categoryMetaData) appRepository.saveCategory(serverCategory)
                }

                // The comparison is case-sensitive.
                !serverCategory.lastModified.equals(existingCategory.lastModified, ignoreCase = false) -> {
                    val categoryMetaData = buildCategoryMetaData(serverCategory.categoryName, serverCategory.categoryMetaData)
                    if (categoryMetaData) {
                        serverCategory.categoryId=existingCategory.categoryId // Preserve local ID
                        appRepository.insertCategory(serverCategory) // Replace existing
                    }
                }
            }
        }
        Log.i("categoriesListSize", categoriesList.size.toString() + " filterList " + filteredCat.size.toString())
        // The published list holds every filtered category, including any whose metadata insert
        // failed and so was not stored.
        categories.value = filteredCat
    }

    /**
     * Maps each metadata entry to a TemplateFieldInfo, with seq as fieldId and nulls as "" or 0,
     * then inserts them. It returns false and logs to CrashLogger when the list is null or empty,
     * and otherwise returns the insert result.
     */
    private suspend fun buildCategoryMetaData(
        categoryName: String,
        categoryMetaDataList: List<CategoryMetaData>?
    ): Boolean {
        appRepository.hasTemplate(categoryName)
        val categoryMetaDataInfos = categoryMetaDataList?.map {
            TemplateFieldInfo().apply {
                fieldName = it.fieldDisplayName ?: ""
                displayName = it.templateValue ?: ""
                defaultValue = it.categoryName ?: ""
                fieldId = it.seq ?: 0
                value = ""
            }
        } ?: emptyList()

        if (categoryMetaDataInfos.isEmpty()) {
            val errorMessage = "Empty categoryMetaDataInfos for category: $categoryName ${categoryMetaDataList}"
            val exception= RuntimeException(errorMessage)
            CrashLogger.logException(exception, errorMessage)
            return false
        }
        return appRepository.insertCategoryMetaDataList(categoryMetaDataInfos)
    }
}
