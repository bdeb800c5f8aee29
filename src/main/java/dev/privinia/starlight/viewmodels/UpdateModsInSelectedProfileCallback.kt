/*
 * Calls the given callback at once in the caller's coroutine context, without switching threads
 * itself.
 */
package dev.privinia.starlight.viewmodels

suspend fun runCallback(callback: () -> Unit) {
    callback()
}
