/*
 * Turns an item-based key function into the index-based form a lazy layout calls.
 */
package dev.privinia.starlight.ui.mods

class StarlightModsTabKey(
	private val key: Function1<Any?, Any>,
	private val items: List<*>,
) : Function1<Int, Any> {
	override fun invoke(index: Int): Any = key(items[index])
}
