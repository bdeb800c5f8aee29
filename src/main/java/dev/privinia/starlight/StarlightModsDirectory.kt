package dev.privinia.starlight

import javax.inject.Qualifier

/**
 * Directory where Starlight's mods are installed.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class StarlightModsDirectory
