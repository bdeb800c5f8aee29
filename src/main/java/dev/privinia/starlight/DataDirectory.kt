package dev.privinia.starlight

import javax.inject.Qualifier

/**
 * Qualifier indicating the app's data directory.
 */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class DataDirectory
