/*
 * Names a filter along with its plain values and named sub-filters.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class Filter(
    val name: String,
    val values: List<String> = emptyList(),
    val subFilters: Map<String, SubFilter> = emptyMap()
)
