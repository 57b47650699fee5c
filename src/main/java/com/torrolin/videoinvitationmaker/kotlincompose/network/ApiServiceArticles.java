/*
 * Single Retrofit suspend endpoint that fetches the article list, wrapped in a Response so the
 * caller can check the status.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;

public interface ApiServiceArticles {
    @GET("getArticles.php")
    @Nullable
    Object getArticles(@NotNull Continuation<? super Response<ArticlesResponse>> $completion);
}
