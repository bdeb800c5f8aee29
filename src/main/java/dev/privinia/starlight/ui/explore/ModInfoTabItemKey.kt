/*
 * Turns an index into the key of items[index] using key.
 */
package dev.privinia.starlight.ui.explore

class ModInfoTabItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key(items[index])
}
