/*
 * Turns an item-based content type function into the index-based form a lazy layout calls.
 */
package dev.privinia.starlight.ui.mods

class LocalModsTabContentType(
	private val contentType: Function1<Any?, Any?>,
	private val items: List<*>,
) : Function1<Int, Any?> {
	override fun invoke(index: Int): Any? = contentType(items[index])
}
