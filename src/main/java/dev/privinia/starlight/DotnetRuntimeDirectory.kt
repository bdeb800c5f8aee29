package dev.privinia.starlight

import javax.inject.Qualifier

/**
 * Qualifier for the application's dotnet runtime directory path.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DotnetRuntimeDirectory
