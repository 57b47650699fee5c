/*
 * Wraps a category callback as a function object, forwarding each invocation unchanged to the
 * listener.
 */
package app.templates

import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster

internal class CategoryClickAdapter(
    private val listener: (CategoryMaster) -> Unit,
) : (CategoryMaster) -> Unit {
    override operator fun invoke(it: CategoryMaster) = listener.invoke(it)
}
