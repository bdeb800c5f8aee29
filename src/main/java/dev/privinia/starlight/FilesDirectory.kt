/*
 * Injection qualifier; binary retention keeps it in compiled classes, hidden from reflection.
 */
package dev.privinia.starlight

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class FilesDirectory
