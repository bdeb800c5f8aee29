package dev.privinia.starlight.ui.servers

// Default content type: every item maps to null.
private object LobbyFiltersNoContentType : (Any?) -> Any? {
    /**
     * Ignores its argument entirely, so one shared instance serves every list.
     */
    override fun invoke(p1: Any?): Any? = null
}
