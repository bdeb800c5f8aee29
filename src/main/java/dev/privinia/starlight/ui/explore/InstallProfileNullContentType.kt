package dev.privinia.starlight.ui.explore

/**
 * Default content type for profile list items.
 */
object InstallProfileNullContentType : Function1<Any?, Nothing?> {
    /**
     * Every item maps to null, so all profile rows share one content type.
     */
    override fun invoke(item: Any?) = null
}
