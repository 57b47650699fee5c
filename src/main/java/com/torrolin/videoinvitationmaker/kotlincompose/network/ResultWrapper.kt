/*
 * Pairs nullable data of covariant type T with a message and a success flag.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network

data class ResultWrapper<out T>(val data: T?, val message: String, val isSuccess: Boolean)
