/*
 * Adapts a per-item key function into one that looks up the item by list index.
 */
package dev.privinia.starlight

internal class LazyItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
