package dev.privinia.starlight.ui.servers

// Default content type: every item maps to null.
private object LobbyListNoKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
