package dev.privinia.starlight.ui.explore

/**
 * Default content type for the trending carousel: no content type for any item.
 */
object TrendingModsCarouselNoKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, including null; the Nothing? return type allows no other value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
