/*
 * Wraps one rendered string as the only field of a Title.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class Title(
    val rendered: String
)
