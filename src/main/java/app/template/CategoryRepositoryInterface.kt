package app.template

import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import kotlinx.coroutines.flow.MutableStateFlow

/** The categories store that the category screens read; CategoryRepository implements it. */
interface CategoryRepositoryInterface {
    val categories: MutableStateFlow<List<CategoryMaster>>
    var message: String
    suspend fun isNetworkAvailable(): Boolean
    suspend fun fetchCategories()
}
