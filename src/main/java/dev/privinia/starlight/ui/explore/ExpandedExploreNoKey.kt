package dev.privinia.starlight.ui.explore

/**
 * Default content type for the expanded explore list: no content type for any item.
 */
object ExpandedExploreNoKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, including null; the Nothing? return type allows no other value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
