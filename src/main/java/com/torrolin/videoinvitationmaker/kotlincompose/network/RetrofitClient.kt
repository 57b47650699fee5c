/*
 * Fetches categories, filters and templates from a remote service through Retrofit. Each public
 * suspend method reads its base URL from AppUrls using the context, gets a cached ApiService for
 * that URL and makes one call. Non-2xx responses and exceptions are turned into empty or null data
 * instead of being thrown. Most methods return a ResultWrapper whose message collects the URL, the
 * inputs and the error text. Categories use the assets URL and the other calls use the base URL,
 * so at most two services are usually cached.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

import android.content.Context
import android.util.Log

import app.di3.AppUrls

import app.template.RemoteConfigStore

import app.file.CrashLogger

import retrofit2.Retrofit

import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient(private val context: Context,
                     private val preferencesHelper: RemoteConfigStore) {
    /**
     * Cache keyed by the exact base URL string, so two spellings of the same host get separate
     * Retrofit instances.
     */
    private var retrofitInstances = mutableMapOf<String, Retrofit>()
    /**
     * Services are cached separately from their Retrofit instances, but each is built from the
     * Retrofit instance cached under the same key.
     */
    private var apiServiceInstances = mutableMapOf<String, ApiService>()

    private fun createRetrofit(baseUrl: String): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit
    }

    // One ApiService per base URL, created lazily
    private fun getApiService(baseUrl: String): ApiService {
        return apiServiceInstances.getOrPut(baseUrl) {
            getRetrofitInstance(baseUrl).create(ApiService::class.java)
        }
    }

    // One Retrofit instance per base URL, created lazily
    private fun getRetrofitInstance(baseUrl: String): Retrofit {
        return retrofitInstances.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }


    suspend fun getAllCategoriesFromServer(): ResultWrapper<List<CategoryMaster>> {
        // The message starts with a millisecond timestamp, and each step appends to it, so a
        // failure message shows how far the call got.
        var logMsg = "getAllCategoriesFromServer : ${System.currentTimeMillis()}"
        return try {
            val assetsUrl = AppUrls.getAssetsUrl(context)
            logMsg += "\nApiUrl : $assetsUrl"
            val apiService = getApiService(assetsUrl)
            val response = apiService.getAllCategories()
            if (response.isSuccessful) {
                // A successful response with a null body still counts as a success, with an empty
                // list.
                ResultWrapper(
                    data = response.body() ?: emptyList(),
                    message = "Categories fetched successfully",
                    isSuccess = true
                )
            } else {
                logMsg = "$logMsg\nFailed to fetch categories: ${response.message()}"
                // The raw OkHttp request's string form adds the method and full URL that were
                // actually sent.
                logMsg += "\nUrl : ${response.raw().request}"
                ResultWrapper(
                    data = emptyList(),
                    message = logMsg,
                    isSuccess = false
                )
            }
        } catch (e: Exception) {
            // Of these methods, only this catch block also writes the exception to Logcat.
            Log.i("getAllCategoriesFromServer ","$e")
            logMsg = "$logMsg\nFailed to fetch templates: ${e.message}"
            // The exception is wrapped in a RuntimeException before it is reported, with the
            // accumulated message as context.
            CrashLogger.logException(RuntimeException(e), logMsg)
            ResultWrapper(
                data = emptyList(),
                message = logMsg,
                isSuccess = false
            )
        }
    }

/**
 * Returns the filters map, or an empty map on a non-2xx response, a null body, null filters or any
 * exception, so callers cannot tell failure from having no filters.
 */
suspend fun getFilters(): Map<String, Any> {
    try {
        val apiUrl = AppUrls.getBaseUrl(context)
        val apiService = getApiService(apiUrl)
        val response = apiService.getFilters()
        if (response.isSuccessful) {
            val data = response.body()
            // Logs null rather than a count when the body is null.
            Log.i("JSON_log", "Response Data: ${data?.filters?.size}")
            return data?.filters ?: emptyMap()
        } else {
            return emptyMap()
        }
    } catch (e: Exception) {
        CrashLogger.logException(RuntimeException(e), "Exception in getting Filters Data")
        return emptyMap()
    }
}
    /**
     * On failure, data is null. On success, data can also be null when the body is empty, so
     * callers must check both isSuccess and data.
     */
    suspend fun getTemplatesFromServer(
        pageNo: Int,
        filters: Map<String,String>
    ): ResultWrapper<TemplateResponseAI> {
        var logMsg = "getTemplatesFromServer : ${System.currentTimeMillis()}"
        logMsg += "\nPage : $pageNo"
        logMsg += "\nfilters : $filters"
        return try {
            val apiUrl = AppUrls.getBaseUrl(context)
            logMsg += "\nApiUrl : $apiUrl"
            val apiService = getApiService(apiUrl)
            // The two-argument overload is used, without a search term;
            // getTemplatesFromServerWithSearch calls the three-argument one.
            val response = apiService.getTemplatesFromServer(pageNo, filters)
            if (response.isSuccessful) {
                ResultWrapper(
                    data = response.body(),
                    message = "Templates fetched successfully",
                    isSuccess = true
                )
            } else {
                logMsg = "$logMsg\nFailed to fetch templates: ${response.message()}"
                logMsg += "\nUrl : ${response.raw().request}"
                ResultWrapper(
                    data = null,
                    message = logMsg,
                    isSuccess = false
                )
            }
        } catch (e: Exception) {
            logMsg = "$logMsg\nFailed to fetch templates: ${e.message}"
            CrashLogger.logException(RuntimeException(e), logMsg)
            ResultWrapper(
                data = null,
                message = logMsg,
                isSuccess = false
            )
        }
    }
    suspend fun getTemplatesFromServerWithSearch(
        pageNo: Int,
        filters: Map<String,String>,
        searchQuery: String,
    ): ResultWrapper<TemplateResponseAI> {
        var logMsg = "getTemplatesFromServerWithSearch : ${System.currentTimeMillis()}"
        logMsg += "\nPage : $pageNo"
        logMsg += "\nfilters : $filters"
        logMsg += "\nsearch : $searchQuery"
        return try {
            val apiUrl = AppUrls.getBaseUrl(context)
            logMsg += "\nApiUrl : $apiUrl"
            val apiService = getApiService(apiUrl)
            val response = apiService.getTemplatesFromServer(pageNo, filters, searchQuery)
            if (response.isSuccessful) {
                ResultWrapper(
                    data = response.body(),
                    message = "Templates fetched successfully",
                    isSuccess = true
                )
            } else {
                logMsg = "$logMsg\nFailed to fetch templates: ${response.message()}"
                logMsg += "\nUrl : ${response.raw().request}"
                ResultWrapper(
                    data = null,
                    message = logMsg,
                    isSuccess = false
                )
            }
        } catch (e: Exception) {
            logMsg = "$logMsg\nFailed to fetch templates: ${e.message}"
            CrashLogger.logException(RuntimeException(e), logMsg)
            ResultWrapper(
                data = null,
                message = logMsg,
                isSuccess = false
            )
        }
    }

    /**
     * The lang value is passed straight to the service call, and the list is taken from the body's
     * data field.
     */
    suspend fun getTrendingTemplates(lang: String,): ResultWrapper<List<TrendingTemplates>> {
        var logMsg = "getTrendingTemplates : ${System.currentTimeMillis()}"
        return try {
            val apiUrl = AppUrls.getBaseUrl(context)
            logMsg += "\nApiUrl : $apiUrl"
            val apiService = getApiService(apiUrl)
            val response = apiService.getTrendingTemplates(lang)
            if (response.isSuccessful) {
                ResultWrapper(
                    data = response.body()?.data ?: emptyList(),
                    message = "Templates fetched successfully",
                    isSuccess = true
                )
            } else {
                logMsg = logMsg + "Failed to fetch Trending templates: ${response.message()}"
                logMsg = logMsg + "Url : ${response.raw().request}"
                ResultWrapper(
                    data = emptyList(),
                    message = logMsg,
                    isSuccess = false
                )
            }
        } catch (e: Exception) {
            logMsg = logMsg + "Failed to fetch Trending templates: ${e.message}"
            CrashLogger.logException(RuntimeException(e), logMsg)
            ResultWrapper(
                data = emptyList(),
                message = logMsg,
                isSuccess = false
            )
        }
    }

    /**
     * The response is ignored, so a non-2xx result goes unnoticed. Only exceptions are reported,
     * labelled with the template id and country.
     */
    suspend fun hitServerWithTemplateIdAndCountry(country: String, templateId: Int) {
        try {
            val apiUrl = AppUrls.getBaseUrl(context)
            val apiService = getApiService(apiUrl)
            apiService.hitServer(templateId, country)
        } catch (e: Exception) {
            CrashLogger.logException(RuntimeException(e), "Exception in Hit Server for Template $templateId and Country $country")
        }
    }
}
