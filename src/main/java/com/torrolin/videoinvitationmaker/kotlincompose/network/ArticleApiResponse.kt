package com.torrolin.videoinvitationmaker.kotlincompose.network

// --- Data Models ---
data class ArticleApiResponse(
    val id: String,
    val link: String,
    val title: String,
    val featured_media: String,
    val featuredMediaUrl: String,
    val isActive: String,
    val displaySequence: String
)
