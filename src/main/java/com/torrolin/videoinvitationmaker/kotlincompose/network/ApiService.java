/*
 * Retrofit endpoints for the template catalogue, each a Kotlin suspend function as seen from Java,
 * so the trailing Continuation receives the result and each path is resolved against the client's
 * base URL. Every method except hitServer wraps its body in a Response, so callers can check the
 * HTTP status before reading it.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network;

import kotlin.Unit;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    @GET("Data/Categories.json")
    Object getAllCategories(@NotNull Continuation<? super Response<List<CategoryMaster>>> $completion);

    @GET("getTemplatesV1.php")
    Object getTemplatesFromServer(@Query("page") int page, @QueryMap @NotNull Map<String, String> filters, @NotNull Continuation<? super Response<TemplateResponseAI>> $completion);

    /**
     * Same endpoint as the overload above, with an extra search parameter added to the query.
     */
    @GET("getTemplatesV1.php")
    Object getTemplatesFromServer(@Query("page") int page, @QueryMap @NotNull Map<String, String> filters, @Query("search") @NotNull String query, @NotNull Continuation<? super Response<TemplateResponseAI>> $completion);

    @GET("getFilters.php")
    Object getFilters(@NotNull Continuation<? super Response<FilterResponse>> $completion);

    @GET("getTrendingTemplatesV1.php")
    Object getTrendingTemplates(@Query("country") @NotNull String country, @NotNull Continuation<? super Response<TrendingTemplateResponseAI>> $completion);

    /**
     * Returns Unit, so any response body is dropped and only the call itself matters.
     */
    @GET("log_access.php?")
    @Nullable
    Object hitServer(@Query("template_id") int template_id, @Query("country") @NotNull String country, @NotNull Continuation<? super Unit> $completion);
}
