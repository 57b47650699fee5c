/*
 * Reports sync progress, the local template id on completion, or a failure message.
 */
package app.callback

interface TemplateSyncListener {
    fun onProgress(progress: Int, message: String)
    fun onComplete(localTemplateId: Int)
    fun onFailure(message: String)
}
