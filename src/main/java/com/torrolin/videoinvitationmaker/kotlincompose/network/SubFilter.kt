/*
 * Describes one named filter, its values and nested sub-filters.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class SubFilter(
    val name: String,
    val values: List<String> = emptyList(),
    val subFilters: Map<String, SubFilter> = emptyMap()
)
