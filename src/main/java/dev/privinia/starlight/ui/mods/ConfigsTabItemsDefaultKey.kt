/*
 * Default key lookup that returns null for every config File.
 */
package dev.privinia.starlight.ui.mods

import java.io.File

object ConfigsTabItemsDefaultKey : (File) -> Any? {
    override fun invoke(item: File): Any? = null
}
