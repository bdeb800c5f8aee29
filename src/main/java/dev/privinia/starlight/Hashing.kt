package dev.privinia.starlight

import java.io.File
import java.io.InputStream
import java.security.MessageDigest

/** Lowercase hex SHA-256 of everything left in [stream]; the stream is not closed. */
fun hashStream(stream: InputStream): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
        val read = stream.read(buffer)
        if (read < 0) break
        digest.update(buffer, 0, read)
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}

fun File.sha256(): String = inputStream().use(::hashStream)

/**
 * The mods folder's fingerprint handed to the game (file_status), which recomputes it with
 * [HashUtils.hashDirectory]: paths and sizes only, so it stays fast for large folders.
 */
fun fastSha256Directory(directory: File): String = HashUtils.hashDirectory(directory.path)
