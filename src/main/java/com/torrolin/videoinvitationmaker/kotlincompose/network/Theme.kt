/*
 * Maps string keys to SubFilter entries under one theme string.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class Theme(
    val theme: String,
    val subThemes: Map<String, SubFilter>
)
