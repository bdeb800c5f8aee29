package dev.privinia.starlight

import javax.inject.Qualifier

/**
 * Qualifier indicating the BepInEx directory.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BepInExDirectory
