/*
 * Holds one page of article results together with paging counters.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class ArticlesResponse(
    val current_page: Int,
    val total_pages: Int,
    val total_records: String,
    val limit: Int,
    val articles: List<ArticleApiResponse>
)
