/*
 * Receives loaded articles as an untyped list, or an error message.
 */
package app.callback

interface ArticleListener {
    fun onSuccess(articlesList: List<*>)
    fun onError(message: String)
}
