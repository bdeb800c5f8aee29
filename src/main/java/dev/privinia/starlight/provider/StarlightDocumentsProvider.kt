/*
 * Exposes one app data directory through the Storage Access Framework as a single document root.
 * Document IDs are paths relative to that directory, with "/" for the directory itself;
 * docIdForFile builds them and fileForDocId turns them back into files, rejecting any whose
 * canonical path leaves the directory. Query methods fill MatrixCursor rows through includeFile.
 * Changing methods work on java.io.File, then notify the parent's child-documents URI so open
 * pickers refresh. The base directory comes from a Hilt entry point in onCreate, so every other
 * method relies on onCreate having run first.
 */
package dev.privinia.starlight.provider

import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Point
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import android.webkit.MimeTypeMap

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import dev.privinia.starlight.R
import dev.privinia.starlight.StarlightDataDirectory

import java.io.File
import java.io.IOException

class StarlightDocumentsProvider : DocumentsProvider() {

  /**
   * Lets onCreate pull the qualified data directory out of the singleton component through
   * EntryPointAccessors.
   */
  @EntryPoint
  @InstallIn(SingletonComponent::class)
  interface DataProviderEntryPoint {
    @StarlightDataDirectory fun dataDir(): File
  }

  /**
   * Assigned once in onCreate; any read before that throws UninitializedPropertyAccessException.
   */
  private lateinit var baseDir: File

  /** Converts a file path to a relative document ID. */
  private fun docIdForFile(file: File): String =
      file.absolutePath.removePrefix(baseDir.absolutePath).ifEmpty { "/" }

  /** Converts a relative document ID back to a file path. Throws on traversal attempts. */
  private fun fileForDocId(docId: String): File {
    // IDs start with a slash, yet File(baseDir, docId) still joins them under baseDir: with base
    // /data/star, "/mods/a.txt" becomes /data/star/mods/a.txt.
    val file = if (docId == "/") baseDir else File(baseDir, docId)
    val basePath = baseDir.canonicalPath
    val path = file.canonicalPath
    // Canonical paths resolve ".." and symlinks before the check. Appending the separator keeps a
    // sibling such as /data/star2 from passing as inside /data/star. The uncanonicalized file is
    // returned.
    if (path != basePath && !path.startsWith(basePath + File.separator)) {
      throw IllegalArgumentException("Path traversal attempt: $docId")
    }
    return file
  }

  /**
   * Same containment rule as fileForDocId, applied to files built from a caller-supplied display
   * name that may contain "../".
   */
  private fun requireInsideBase(file: File): File {
    val basePath = baseDir.canonicalPath
    val path = file.canonicalPath
    if (path != basePath && !path.startsWith(basePath + File.separator)) {
      throw IllegalArgumentException("Path outside data directory: ${file.path}")
    }
    return file
  }

  /**
   * Chosen only by lowercased extension, so a file with no extension or an unknown one is reported
   * as application/octet-stream.
   */
  private fun getMimeType(file: File): String {
    if (file.isDirectory) return Document.MIME_TYPE_DIR
    val extension = file.extension.lowercase()
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        ?: "application/octet-stream"
  }

  /**
   * Every entry, the root directory included, advertises delete, rename, copy and move.
   * Directories add create-child and files add write.
   */
  private fun getFlags(file: File): Int {
    var flags =
        DocumentsContract.Document.FLAG_SUPPORTS_DELETE or
            DocumentsContract.Document.FLAG_SUPPORTS_RENAME or
            DocumentsContract.Document.FLAG_SUPPORTS_COPY or
            DocumentsContract.Document.FLAG_SUPPORTS_MOVE
    if (file.isDirectory) {
      flags = flags or DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE
    } else {
      flags = flags or DocumentsContract.Document.FLAG_SUPPORTS_WRITE
    }
    return flags
  }

  /**
   * Values are offered by column name, and MatrixCursor's row builder drops any column not in the
   * cursor's projection, so callers may request any subset.
   */
  private fun includeFile(cursor: MatrixCursor, file: File) {
    cursor.newRow().apply {
      add(Document.COLUMN_DOCUMENT_ID, docIdForFile(file))
      add(Document.COLUMN_DISPLAY_NAME, file.name.ifEmpty { "Starlight Data" })
      add(Document.COLUMN_SIZE, file.length())
      add(Document.COLUMN_MIME_TYPE, getMimeType(file))
      add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
      add(Document.COLUMN_FLAGS, getFlags(file))
    }
  }

  /**
   * Creating the directory up front means the first listing finds it present; otherwise listFiles
   * would return null and the root would show empty.
   */
  override fun onCreate(): Boolean {
    val ctx = context!!.applicationContext
    val entryPoint = EntryPointAccessors.fromApplication(ctx, DataProviderEntryPoint::class.java)
    baseDir = entryPoint.dataDir()
    baseDir.mkdirs()
    return true
  }

  /**
   * A single root whose document ID is "/", since docIdForFile strips all of baseDir's own path.
   * Title and summary fall back to fixed text when no context is available.
   */
  override fun queryRoots(projection: Array<out String>?): Cursor {
    return MatrixCursor(projection ?: DEFAULT_ROOT_PROJECTION)
        .apply {
          newRow().apply {
            add(Root.COLUMN_ROOT_ID, ROOT_ID)
            add(
                Root.COLUMN_TITLE,
                context?.getString(R.string.starlight_storage_title) ?: "Starlight Data",
            )
            add(
                Root.COLUMN_SUMMARY,
                context?.getString(R.string.starlight_storage_summary) ?: "Starlight mod files",
            )
            add(Root.COLUMN_ICON, R.mipmap.ic_launcher)
            add(
                Root.COLUMN_FLAGS,
                Root.FLAG_SUPPORTS_CREATE or
                    Root.FLAG_SUPPORTS_RECENTS or
                    Root.FLAG_SUPPORTS_SEARCH or
                    Root.FLAG_LOCAL_ONLY,
            )
            add(Root.COLUMN_DOCUMENT_ID, docIdForFile(baseDir))
            add(Root.COLUMN_MIME_TYPES, "*/*")
          }
        }
  }

  override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor {
    return MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION).apply {
      includeFile(this, fileForDocId(documentId))
    }
  }

  override fun queryChildDocuments(
      parentDocumentId: String,
      projection: Array<out String>?,
      sortOrder: String?,
  ): Cursor {
    // listFiles returns null for a non-directory or an I/O error, which leaves the cursor empty.
    // Sorting by !isDirectory puts folders first because false orders before true, then names
    // case-insensitively.
    return MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION).apply {
      fileForDocId(parentDocumentId)
          .listFiles()
          ?.sortedWith(compareBy<File> { !it.isDirectory }.thenBy { it.name.lowercase() })
          ?.forEach { includeFile(this, it) }
    }
  }

  override fun queryRecentDocuments(rootId: String, projection: Array<out String>?): Cursor {
    // Walks and sorts every file in the tree before keeping the ten most recently modified.
    return MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION).apply {
      baseDir
          .walk()
          .filter { it.isFile }
          .sortedByDescending { it.lastModified() }
          .take(10)
          .forEach { includeFile(this, it) }
    }
  }

  override fun querySearchDocuments(
      rootId: String,
      query: String,
      projection: Array<out String>?,
  ): Cursor {
    return MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION).apply {
      // Matches a case-insensitive substring of the file name only and stops at the first 20 hits
      // in walk order, which visits a directory before its contents.
      baseDir
          .walk()
          .filter { it.isFile && it.name.contains(query, ignoreCase = true) }
          .take(20)
          .forEach { includeFile(this, it) }
    }
  }

  override fun openDocument(
      documentId: String,
      mode: String,
      signal: CancellationSignal?,
  ): ParcelFileDescriptor {
    val file = fileForDocId(documentId)
    // parseMode turns strings such as "r", "w", "rw" or "wt" into ParcelFileDescriptor mode bits.
    val accessMode = ParcelFileDescriptor.parseMode(mode)
    if ('w' in mode) {
      val resolver = context!!.contentResolver
      val documentUri =
          DocumentsContract.buildDocumentUri(AUTHORITY, documentId)
      // For writable opens, the close listener runs on the main looper and notifies the document's
      // own URI only when the descriptor closed without error, so observers see the new content.
      return ParcelFileDescriptor.open(
          file,
          accessMode,
          Handler(Looper.getMainLooper()),
      ) { e ->
        if (e == null) {
          resolver.notifyChange(documentUri, null)
        }
      }!!
    }
    return ParcelFileDescriptor.open(file, accessMode)!!
  }

  override fun openDocumentThumbnail(
      documentId: String,
      sizeHint: Point,
      signal: CancellationSignal?,
  ): AssetFileDescriptor? = null

  /**
   * Observers of a folder listing watch its child-documents URI, so each change notifies the
   * parent here.
   */
  private fun notifyChange(parentDocId: String) {
    val childUri = DocumentsContract.buildChildDocumentsUri(AUTHORITY, parentDocId)
    context!!.contentResolver.notifyChange(childUri, null)
  }

  override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String {
    val parent = fileForDocId(parentDocumentId)
    // resolveConflict picks a free name first, so the returned ID may differ from displayName,
    // e.g. "a (1).txt" when a.txt already exists.
    val target = requireInsideBase(resolveConflict(parent, displayName))
    if (mimeType == Document.MIME_TYPE_DIR) {
      target.mkdirs()
    } else {
      target.createNewFile()
    }
    notifyChange(parentDocumentId)
    return docIdForFile(target)
  }

  override fun deleteDocument(documentId: String) {
    val file = fileForDocId(documentId)
    // Computed before deletion, while the file still exists to resolve from.
    val parentDocId = docIdForFile(file.parentFile!!)
    file.deleteRecursively()
    notifyChange(parentDocId)
  }

  override fun renameDocument(documentId: String, displayName: String): String {
    val source = fileForDocId(documentId)
    val target = requireInsideBase(File(source.parentFile, displayName))
    // The target != source exemption lets a rename to the entry's own path reach renameTo instead
    // of failing as a duplicate.
    if (target.exists() && target != source) {
      throw IOException("A file named $displayName already exists")
    }
    if (!source.renameTo(target)) {
      throw IOException("Failed to rename ${source.name} to $displayName")
    }
    notifyChange(docIdForFile(source.parentFile!!))
    return docIdForFile(target)
  }

  /**
   * Example: if notes.txt exists, tries "notes (1).txt", "notes (2).txt" and so on. "a.tar.gz"
   * yields "a.tar (1).gz", "notes" yields "notes (1)", and ".hidden" yields " (1).hidden".
   */
  private fun resolveConflict(parent: File, displayName: String): File {
    var candidate = File(parent, displayName)
    if (!candidate.exists()) return candidate
    val base = displayName.substringBeforeLast(".")
    val ext = displayName.substringAfterLast(".", "").let { if (it.isEmpty()) "" else ".$it" }
    var counter = 1
    while (candidate.exists()) {
      candidate = File(parent, "$base ($counter)$ext")
      counter++
    }
    return candidate
  }

  override fun copyDocument(sourceDocumentId: String, targetParentDocumentId: String): String {
    val source = fileForDocId(sourceDocumentId)
    val targetParent = fileForDocId(targetParentDocumentId)
    // The target parent is already validated, and the name comes from an existing entry.
    // Directories are copied with their contents without overwriting anything.
    val target = resolveConflict(targetParent, source.name)
    source.copyRecursively(target, overwrite = false)
    notifyChange(targetParentDocumentId)
    return docIdForFile(target)
  }

  override fun moveDocument(
      sourceDocumentId: String,
      sourceParentDocumentId: String,
      targetParentDocumentId: String,
  ): String {
    val source = fileForDocId(sourceDocumentId)
    val targetParent = fileForDocId(targetParentDocumentId)
    // Moving into the folder the entry already sits in returns early. Otherwise resolveConflict
    // would pick a new name, copy to it and delete the original.
    if (File(targetParent, source.name).canonicalFile == source.canonicalFile) return sourceDocumentId
    val target = resolveConflict(targetParent, source.name)
    // Move is copy then delete. If the copy throws, the delete never runs and the source stays in
    // place.
    source.copyRecursively(target, overwrite = false)
    source.deleteRecursively()
    notifyChange(sourceParentDocumentId)
    notifyChange(targetParentDocumentId)
    return docIdForFile(target)
  }

  companion object {
    /**
     * Used to build the document and child-documents URIs passed to notifyChange.
     */
    const val AUTHORITY = "dev.privinia.starlight.documents"

    /** Root ID for the single storage root. */
    const val ROOT_ID = "star_data"

    /**
     * Used when a caller passes a null projection.
     */
    private val DEFAULT_ROOT_PROJECTION =
        arrayOf(
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_MIME_TYPES,
            Root.COLUMN_FLAGS,
            Root.COLUMN_ICON,
            Root.COLUMN_TITLE,
            Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_SUMMARY,
        )

    private val DEFAULT_DOCUMENT_PROJECTION =
        arrayOf(
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE,
        )
  }
}
