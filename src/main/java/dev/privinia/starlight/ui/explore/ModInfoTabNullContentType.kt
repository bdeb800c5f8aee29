package dev.privinia.starlight.ui.explore

/**
 * Default content type for mod info list items.
 */
object ModInfoTabNullContentType : Function1<Any?, Nothing?> {
    /**
     * Every item maps to null, so all mod info rows share one content type.
     */
    override fun invoke(item: Any?) = null
}
