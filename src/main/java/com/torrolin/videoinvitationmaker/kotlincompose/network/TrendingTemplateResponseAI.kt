/*
 * Wraps a list of TrendingTemplates records as one response's data.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class TrendingTemplateResponseAI(
    val data: List<TrendingTemplates>
)
