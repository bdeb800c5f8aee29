/*
 * Maps a list index to the content type that the given function returns for the item at that
 * index.
 */
package dev.privinia.starlight.ui.servers

private class LobbyListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
