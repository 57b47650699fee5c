package app.design.master

// Text Pack Data Model
data class TextPack(
    val id: Int,
    val type: String,
    val mainCategory: String,
    val subCategory: String,
    val subSubCategory: String,
    val gender: String,
    val theme: String,
    val subTheme: String,
    val name1: String,
    val name2: String,
    val text1: String,
    val text2: String,
    val text3: String,
    val text4: String,
    val text5: String,
    val rsvp: String,
    val textType1: Int,
    val textType2: Int,
    val textType3: Int,
    val textType4: Int,
    val textType5: Int
)
