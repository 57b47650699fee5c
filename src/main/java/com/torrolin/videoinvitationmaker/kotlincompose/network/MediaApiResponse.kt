/*
 * Pairs a numeric media id with the URL of its source.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class MediaApiResponse(
    val id: Int,
    val source_url: String
)
