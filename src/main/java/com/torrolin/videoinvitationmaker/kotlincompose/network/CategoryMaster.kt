/*
 * Holds one category record that Gson maps from upper-case JSON keys through SerializedName, with
 * the category's metadata fields as a nested list of CategoryMetaData.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

import com.google.gson.annotations.SerializedName

/**
 * categoryName is the only property without a default, so callers building one in Kotlin must pass
 * it.
 */
data class CategoryMaster(
    @SerializedName("CATEGORY_ID") var categoryId: String? = null,
    @SerializedName("CATEGORY_NAME") var categoryName:String,
    @SerializedName("LAST_MODIFIED") var lastModified: String? = null,
    @SerializedName("CATEGORY_THUMB_PATH") var categoryThumbPath: String = "",
    @SerializedName("IS_RELEASED") var isReleased: String? = null,
    @SerializedName("CATEGORY_DATA_PATH") var categoryDataPath: String? = null,
    @SerializedName("Category_Meta_Data") var categoryMetaData: List<CategoryMetaData>? = null
)
