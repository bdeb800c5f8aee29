/*
 * Turns a grid index into the non-null key that the supplied function gives the File at that
 * position.
 */
package dev.privinia.starlight.ui.mods

import java.io.File

class ConfigsTabItemsKey(
    private val key: (File) -> Any,
    private val items: List<File>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
