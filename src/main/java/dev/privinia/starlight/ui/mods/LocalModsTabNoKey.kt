/*
 * Key function that returns null for any item, so it supplies no key.
 */
package dev.privinia.starlight.ui.mods

object LocalModsTabNoKey : Function1<Any?, Nothing?> {
	override fun invoke(item: Any?): Nothing? = null
}
