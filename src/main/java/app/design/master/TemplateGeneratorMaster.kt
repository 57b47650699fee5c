package app.design.master

// Template Generator Master Data Model
data class TemplateGeneratorMaster(
    val templateId: Int,
    val type: String,
    val mainCategory: String,
    val subCategory: String,
    val subSubCategory: String,
    val gender: String,
    val theme: String,
    val subTheme: String,
    val designStyle: String,
    val outputType: String,
    val withPhoto: String
)
