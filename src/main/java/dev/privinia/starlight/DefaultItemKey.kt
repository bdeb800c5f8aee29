/*
 * Key function that returns null for every item, whatever its value.
 */
package dev.privinia.starlight

internal object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
