/*
 * Receives loaded templates as DetailedMediaItem entries, or an error message.
 */
package app.callback

import app.model2.DetailedMediaItem

interface TemplateListener {
    fun onTemplatesLoaded(userTemplateList: List<DetailedMediaItem>)
    fun onError(message: String)
}
