package dev.privinia.starlight

import android.content.res.AssetManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipInputStream

/**
 * Unpacks the asset zip [name] into [destination] once its SHA-256 matches [sha256]; a mismatch
 * throws before anything is written. Existing files are overwritten, and an entry that would land
 * outside [destination] throws.
 */
fun extractZip(assets: AssetManager, name: String, sha256: String, destination: File) {
    val actual = assets.open(name).use(::hashStream)
    if (!actual.equals(sha256, ignoreCase = true)) {
        throw IOException("Checksum mismatch for $name: expected $sha256, got $actual")
    }
    val root = destination.canonicalFile
    ZipInputStream(assets.open(name).buffered()).use { zip ->
        generateSequence { zip.nextEntry }.forEach { entry ->
            val target = File(root, entry.name).canonicalFile
            if (!target.toPath().startsWith(root.toPath())) throw IOException("Zip entry outside $name: ${entry.name}")
            if (entry.isDirectory) {
                target.mkdirs()
            } else {
                target.parentFile?.mkdirs()
                target.outputStream().use { zip.copyTo(it) }
            }
        }
    }
}

/** The UTF-8 bytes of this string, gzip-compressed. */
fun String.gzip(): ByteArray {
    val out = ByteArrayOutputStream()
    GZIPOutputStream(out).use { it.write(toByteArray()) }
    return out.toByteArray()
}

/** Reverses [gzip]; data that is not gzip throws an IOException. */
fun ungzip(bytes: ByteArray): String = GZIPInputStream(bytes.inputStream()).use { it.readBytes().decodeToString() }
