/*
 * Wraps the category list that Gson reads under the "categories" key.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

import com.google.gson.annotations.SerializedName

data class CategoryApiResponse(
    @SerializedName("categories")
    var categories: ArrayList<CategoryMaster>? = ArrayList()
)
