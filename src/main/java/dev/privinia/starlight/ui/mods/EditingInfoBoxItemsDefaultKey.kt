/*
 * Default key lookup that returns null for every ConfigLoader.
 */
package dev.privinia.starlight.ui.mods

object EditingInfoBoxItemsDefaultKey : (ConfigLoader) -> Any? {
    override fun invoke(item: ConfigLoader): Any? = null
}
