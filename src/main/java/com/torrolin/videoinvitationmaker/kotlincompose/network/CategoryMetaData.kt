/*
 * Describes one metadata field of a category: its display name, template value, user-entered value
 * and a sequence number, each mapped from a JSON key.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

import com.google.gson.annotations.SerializedName

data class CategoryMetaData(
    @SerializedName("FIELD_ID") var fieldId: Int? = null,
    @SerializedName("FIELD_DISPLAY_NAME") var fieldDisplayName: String? = null,
    @SerializedName("TEMPLATE_VALUE") var templateValue: String? = null,
    @SerializedName("USER_VALUE") var userValue: String? = null,
    @SerializedName("CATEGORY_NAME") var categoryName: String? = null,
    @SerializedName("SEQ") var seq: Int? = null
)
