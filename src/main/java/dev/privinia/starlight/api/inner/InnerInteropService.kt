package dev.privinia.starlight.api.inner

import dev.privinia.starlight.data.auth.EosCredentialType

/**
 * Credential types with no external auth name give null.
 */
internal fun epicExternalAuthType(type: EosCredentialType): String? =
    when (type) {
        EosCredentialType.ITCH_IO_KEY -> "itchio_key"
        EosCredentialType.GOOGLE_ID_TOKEN -> "google_id_token"
        else -> null
    }

internal fun EosAuthResponse.errorMessageOrNull(): String? =
    when {
        // Structured errors win over errorMessage and errorCode; each uses detail, or title when
        // detail is blank, joined by ", ".
        errors.isNotEmpty() -> errors.joinToString { it.detail.ifBlank { it.title } }
        errorMessage.isNotBlank() && errorCode.isNotBlank() -> "$errorCode: $errorMessage"
        errorMessage.isNotBlank() -> errorMessage
        errorCode.isNotBlank() -> errorCode
        else -> null
    }
