package dev.privinia.starlight.ui

// Returns no key for any item.
object FileManagerTabDefaultKey : (Any?) -> Void? {
  /**
   * Void? admits only null, so every call returns null.
   */
  override fun invoke(p1: Any?): Void? = null
}
