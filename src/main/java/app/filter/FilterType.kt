package app.filter

/** Level of a filter dropdown. */
enum class FilterType {
    MAIN,
    CATEGORY,
    SUBCATEGORY,
    SUBSUBCATEGORY
}
