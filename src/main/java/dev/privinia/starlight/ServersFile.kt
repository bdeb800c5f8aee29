/*
 * Dependency-injection qualifier that tells this binding apart from same-typed ones.
 */
package dev.privinia.starlight

import javax.inject.Qualifier

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class ServersFile
