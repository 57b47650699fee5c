/*
 * Holds one template's id, thumbnail path, string premium flag, data path and name.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class TemplateAI(
    val TEMPLATE_ID: Int,
    val THUMB_SERVER_PATH: String,
    val IS_PREMIUM: String,
    val DATA_PATH: String,
    val TEMPLATE_NAME: String
)
