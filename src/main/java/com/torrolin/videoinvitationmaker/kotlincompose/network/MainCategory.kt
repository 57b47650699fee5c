/*
 * Groups sub-category filters, keyed by name, under one main category.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class MainCategory(
    val mainCategory: String,
    val subCategories: Map<String, SubFilter>,
)
