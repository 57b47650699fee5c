/*
 * Pairs a list of TemplateAI records with one PaginationAI value.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class TemplateResponseAI(
    val data: List<TemplateAI>,
    val pagination: PaginationAI
)
