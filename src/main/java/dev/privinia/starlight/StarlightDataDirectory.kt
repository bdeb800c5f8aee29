package dev.privinia.starlight

import javax.inject.Qualifier

/**
 * Directory where Starlight's data is stored.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class StarlightDataDirectory
