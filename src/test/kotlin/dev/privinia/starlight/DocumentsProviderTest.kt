/*
 * Tests the documents provider over the StarlightData folder under filesDir. Document ids are
 * paths relative to that folder, so tests check results on disk by appending an id to it. The
 * provider is created once per test from the manifest's declared ProviderInfo. Tests cover name
 * collisions, rename, move, copy and delete, and the refusal of paths that climb out of the
 * folder.
 */
package dev.privinia.starlight

import android.content.ComponentName
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document
import dev.privinia.starlight.provider.StarlightDocumentsProvider
import java.io.File
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J18: the StarlightData folder through the documents provider. */
@RunWith(RobolectricTestRunner::class)
class DocumentsProviderTest {
    /**
     * Lazy, so the provider is built on first use with the authority and settings the manifest
     * declares.
     */
    private val provider by lazy {
        val declared = app.packageManager.getProviderInfo(ComponentName(app, StarlightDocumentsProvider::class.java), 0)
        Robolectric.buildContentProvider(StarlightDocumentsProvider::class.java).create(declared).get()
    }

    /**
     * Reads display names until moveToNext returns false; use closes the cursor.
     */
    private fun children(id: String) = provider.queryChildDocuments(id, null, null as String?).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)) else null }.toList()
    }

    @Test fun documentsAreCreatedWrittenRenamedMovedAndDeleted() {
        val dir = provider.createDocument("/", Document.MIME_TYPE_DIR, "mods")
        val file = provider.createDocument("/", "text/plain", "notes.txt")
        // A second create with the same name gets " (1)" before the extension.
        assertEquals("/notes (1).txt", provider.createDocument("/", "text/plain", "notes.txt"))
        ParcelFileDescriptor.AutoCloseOutputStream(provider.openDocument(file, "w", null)).use { it.write("hi".toByteArray()) }

        // The rename returns a new id, and the move uses that id to go into "mods".
        val moved = provider.moveDocument(provider.renameDocument(file, "read me.txt"), "/", dir)
        assertEquals("/mods/read me.txt", moved)
        assertEquals("hi", File(app.filesDir, "StarlightData$moved").readText())
        // The renamed file has left the root, so only the folder and the numbered copy remain, in
        // that order.
        assertEquals(listOf("mods", "notes (1).txt"), children("/"))

        // Deleting the folder also removes it from the root's listing, along with the file moved
        // into it.
        provider.deleteDocument(dir)
        assertEquals(listOf("notes (1).txt"), children("/"))
    }

    /** A rename, copy or move never replaces a file already there, nor loses the one it moves. */
    @Test fun existingDocumentsAreKept() {
        val data = File(app.filesDir, "StarlightData")
        val a = provider.createDocument("/", "text/plain", "a.txt").also { File(data, it).writeText("a") }
        val b = provider.createDocument("/", "text/plain", "b.txt").also { File(data, it).writeText("b") }

        // Renaming onto a name already taken throws IOException instead of replacing the file.
        assertThrows(IOException::class.java) { provider.renameDocument(b, "a.txt") }
        assertEquals("/a (1).txt", provider.copyDocument(a, "/"))
        // Moving a document into its own parent returns the same id.
        assertEquals(a, provider.moveDocument(a, "/", "/"))
        // The original and the copy both hold "a", and b is untouched.
        assertEquals(listOf("a", "a", "b"), listOf("a.txt", "a (1).txt", "b.txt").map { File(data, it).readText() })
    }

    @Test fun idsAndNamesOutsideTheDataFolderAreRefused() {
        // A query id or a new name containing ".." is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { provider.queryDocument("/../shared_prefs", null) }
        assertThrows(IllegalArgumentException::class.java) { provider.createDocument("/", "text/plain", "../escape.txt") }
    }
}
