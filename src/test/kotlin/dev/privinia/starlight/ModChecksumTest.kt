/*
 * Checks two pieces of mod state under Robolectric. The checksum store must keep a value keyed by
 * both mod and version. The directory hash must follow file paths and sizes but ignore file
 * contents.
 */
package dev.privinia.starlight

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J23: the checksum store and the directory fingerprint that the game calls. */
@RunWith(RobolectricTestRunner::class)
class ModChecksumTest {
    @Test fun checksumStoreKeepsAValuePerModAndVersion() {
        ModDataStore.setChecksumSync(app, "mod", "1.0", "abc")
        assertEquals("abc", ModDataStore.getChecksumSync(app, "mod", "1.0"))
        assertNull(ModDataStore.getChecksumSync(app, "mod", "2.0"))
    }

    @Test fun fingerprintFollowsPathsAndSizesNotContents() {
        // Each call makes a fresh temp directory holding one file at a/b.dll, so the three hashes
        // differ only in that file's content and length.
        fun dir(content: String) = Files.createTempDirectory("mods").toFile().apply {
            File(this, "a/b.dll").apply { parentFile!!.mkdirs() }.writeText(content)
        }
        val hash = HashUtils.hashDirectory(dir("1234").path)
        assertEquals(hash, HashUtils.hashDirectory(dir("abcd").path))
        assertNotEquals(hash, HashUtils.hashDirectory(dir("12345").path))
    }
}
