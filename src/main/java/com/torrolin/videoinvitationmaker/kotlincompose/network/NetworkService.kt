package com.torrolin.videoinvitationmaker.kotlincompose.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkService {
    const val BASE_URL_ARTICLES = "https://prod-api.backendcore.com/webservices/Psma_PartyZa_Prod/"

    /**
     * Built once, on first access to the object. The base URL ends in a slash, which Retrofit
     * requires for relative endpoint paths. -Darticles.base_url=... points a run at another host.
     */
    private val retrofitWordPress = Retrofit.Builder()
        .baseUrl(System.getProperty("articles.base_url", BASE_URL_ARTICLES))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val apiServiceArticles: ApiServiceArticles = retrofitWordPress.create(ApiServiceArticles::class.java)
}
