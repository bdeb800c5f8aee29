/*
 * Credential kinds. store matches a login URL's store parameter, and nativeValue is an Int code.
 */
package dev.privinia.starlight.data.auth

enum class EosCredentialType(
    val store: String,
    val nativeValue: Int,
) {
    EPIC(store = "epic", nativeValue = 0),
    ITCH_IO_KEY(store = "itchio", nativeValue = 15),
    EPIC_ID_TOKEN(store = "epic_id_token", nativeValue = 16),
    GOOGLE_ID_TOKEN(store = "google", nativeValue = 12),
    ;

    companion object {
        /**
         * Looks up by constant name, case-sensitively; null or an unknown name gives null.
         */
        fun fromStoredValue(value: String?): EosCredentialType? = entries.firstOrNull { it.name == value }
    }
}
