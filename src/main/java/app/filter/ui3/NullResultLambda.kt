/*
 * Returns null for any Filter, used as a constant content type.
 */
package app.filter.ui3

import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter

internal object NullResultLambda : (Filter) -> Nothing? {
    override fun invoke(item: Filter): Nothing? {
       return null
    }
}
