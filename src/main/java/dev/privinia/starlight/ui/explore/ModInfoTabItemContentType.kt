/*
 * Turns an index into the content type of items[index] using contentType.
 */
package dev.privinia.starlight.ui.explore

class ModInfoTabItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
