/*
 * Holds a trending template's id, double score, thumbnail path and a nullable premium flag.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class TrendingTemplates(
    val TEMPLATE_ID: Int,
    val SCORE: Double,
    val THUMB_SERVER_PATH: String,
    val IS_PREMIUM: String?
)
