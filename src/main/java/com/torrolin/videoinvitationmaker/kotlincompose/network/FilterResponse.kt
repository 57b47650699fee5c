/*
 * Wraps filters as a map from name to untyped value.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class FilterResponse(
    val filters: Map<String, Any>,
)
