/*
 * Wraps a template callback as a function object. Each invocation hands the whole template
 * straight to the wrapped callback.
 */
package app.templates2

import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates

internal class TemplateIdCallbackAdapter(
    private val callback: (TrendingTemplates) -> Unit
) : (TrendingTemplates) -> Unit {
    fun forwardTemplateId(template: TrendingTemplates) {
        callback(template)
    }

    override fun invoke(template: TrendingTemplates) {
        forwardTemplateId(template)
    }
}
