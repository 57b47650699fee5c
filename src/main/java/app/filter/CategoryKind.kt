package app.filter

/** Top-level keys of the getFilters response. */
enum class CategoryKind(val key: String) {
    COMMON("common"),
    NON_COMMON("nonCommon")
}
