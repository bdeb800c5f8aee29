/*
 * Holds one of three states: Success with data, Error with a message and optional exception, or
 * Loading.
 */
package dev.privinia.starlight.api

sealed class Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>()
    data class Error<T>(val message: String, val exception: Exception? = null) : Resource<T>()
    class Loading<T> : Resource<T>()
}
