/*
 * Holds the article screen state. On creation and on each loadArticles call, it asks the
 * repository for articles through an ArticleListener callback and publishes the outcome through
 * the articles StateFlow. State starts as Loading, becomes Success with a non-empty list, or
 * becomes Error with the repository's message or a fixed message for an empty list.
 */
package app.template2

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.ArticleListener
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ArticlesViewModel(
     appDataBaseRepositoryInterface: DataBaseRepositoryInterface
) : ViewModel() {



    private val repository : DataBaseRepositoryInterface = appDataBaseRepositoryInterface


    private val articlesState = MutableStateFlow<UiState>(UiState.Loading(0, ""));
    val articles: StateFlow<UiState> = articlesState.asStateFlow()



    /**
     * Keeps the last non-empty list. An empty result leaves the earlier list here while the UI
     * state turns to Error.
     */
    private val articlesList = MutableStateFlow<List<*>>(emptyList<Any>())
    private val articlesListState = articlesList


    init {
        loadArticles()
    }

    fun loadArticles() {
        // State is not reset to Loading, so on a reload the previous Success or Error stays
        // visible until a callback fires.
        viewModelScope.launch {
            repository.fetchArticles(
                object : ArticleListener
                {
                    override fun onError(message: String) {
                        Log.i("artcles_response","No Articles Found")
                        articlesState.update { UiState.Error(message) }
                    }

                    override fun onSuccess(articlesList: List<*>) {
                        Log.i("artcles_response","" +articlesList.size)

                        // An empty list is reported as Error rather than as Success with no items.
                        if(articlesList.isNotEmpty()){
                            this@ArticlesViewModel.articlesList.value = articlesList
                            articlesState.update { UiState.Success(articlesList) }
                        }
                        else {
                            articlesState.update { UiState.Error("No Artcles Found") }
                        }

                    }

                }
            )

        }

    }



}
