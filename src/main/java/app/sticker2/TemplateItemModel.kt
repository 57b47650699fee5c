/*
 * Holds one template's record as read-only fields plus one mutable selection flag, with equals,
 * hashCode and copy generated from all constructor properties.
 */
package app.sticker2

/**
 * Because isSelected is a constructor property, changing it also changes equals and hashCode, so
 * an instance already stored in a hash-based set or map may no longer be found.
 */
data class TemplateItemModel(
    val templateId: Int,
    val templateName: String,
    val category: String,
    val categoryTemp: String,
    val ratioId: Int,
    val thumbServerPath: String,
    val thumbLocalPath: String,
    val thumbTime: Float,
    val sequence: Int,
    val totalDuration: Float,
    val isPremium: Int,
    val status: Int,
    val serverTemplateId: Int,
    val dataPath: String,
    val isDetailsDownloaded: Int,
    val isReleased: Int,
    val type: String,
    val mainCategory: String,
    val subCategory: String,
    val subSubCategory: String,
    val gender: String,
    val theme: String,
    val subTheme: String,
    val designTheme: String,
    val outputType: String,
    val withPhoto: String,
    val country: String,
    val language: String,
    val colorPalleteId: String,
    val layoutId: String,
    val fontSetId: String,
    val eventDate: String,
    val eventTime: String,
    val venue: String,
    var isSelected: Boolean,
    val imagePath: String,
    val templateDisplayName: String
)
