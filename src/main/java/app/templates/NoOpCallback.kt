package app.templates

/** Yields null for any item. */
internal val NoOpCallback: (Any?) -> Nothing? = { null }
