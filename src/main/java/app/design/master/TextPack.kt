package app.design.master

// Text Pack Data Model
data class TextPack(
    val templateId: Int,
    val type: String,
    val mainCategory: String,
    val subCategory: String,
    val subSubCategory: String,
    val gender: String,
    val theme: String,
    val subTheme: String,
    val primaryName: String,
    val secondaryName: String,
    val firstText: String,
    val secondText: String,
    val thirdText: String,
    val fourthText: String,
    val fifthText: String,
    val rsvp: String,
    val firstTextType: Int,
    val secondTextType: Int,
    val thirdTextType: Int,
    val fourthTextType: Int,
    val fifthTextType: Int
)
