package dev.privinia.starlight.ui.mods

/**
 * A no-op function that always returns a null key.
 */
object NullItemKey : (Any?) -> Nothing? {

    /**
     * Always returns null to represent a no-op method.
     *
     * @param item The value to be processed by the key method.
     * @return Always returns null to represent a no-op method.
     */
    override fun invoke(item: Any?): Nothing? {
        // Nothing? has null as its only value, so null is the only possible result.
        return null
    }

}
