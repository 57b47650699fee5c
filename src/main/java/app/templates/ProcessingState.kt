package app.templates

/** Progress of a template generation run: whether it is running and its percentage. */
data class ProcessingState(val isProcessing: Boolean, val progress: Int)
