/*
 * Maps a list index to the key that the given function returns for the item at that index.
 */
package dev.privinia.starlight.ui.servers

private class LobbyListKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
