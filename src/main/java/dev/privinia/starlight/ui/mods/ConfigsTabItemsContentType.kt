/*
 * Maps a grid index to its File, then asks the supplied function for that file's content type.
 */
package dev.privinia.starlight.ui.mods

import java.io.File

class ConfigsTabItemsContentType(
    private val contentType: (File) -> Any?,
    private val items: List<File>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
