/*
 * Carries paging values: total is a String, while limit, page and pages are Ints.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class PaginationAI(val total:String,val limit :Int,val page: Int,val pages: Int)
