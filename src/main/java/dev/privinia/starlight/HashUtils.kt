/*
 * Builds a lowercase hex SHA-256 fingerprint of a directory listing, so renames, added files or
 * size changes alter it, but same-size content edits don't.
 */
package dev.privinia.starlight

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashUtils {

    // Hashes the sorted relative paths and sizes of all files, not their contents.
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun hashDirectory(path: String): String {
        val dir = File(path)
        require(dir.isDirectory) { "The provided path is not a directory: $path" }

        val digest = MessageDigest.getInstance("SHA-256")

        // Sorting by the slash-separated relative path makes the hash independent of walk order
        // and platform separators.
        val files = dir.walk()
            .filter(File::isFile)
            .map { it to it.relativeTo(dir).invariantSeparatorsPath }
            .sortedBy { it.second }
            .toList()

        // Each file adds "path\nsize\n", for example "a/b.txt\n12\n".
        return files.joinTo(StringBuilder(), separator = "", postfix = "") { (file, path) ->
            "$path\n${file.length()}\n"
        }.toString()
            .toByteArray()
            .let { digest.digest(it) }
            .joinToString(separator = "") { "%02x".format(it) }
    }
}
