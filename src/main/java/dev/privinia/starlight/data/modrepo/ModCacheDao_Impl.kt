/*
 * Runs each ModCacheDao query against the Room database. It prepares a SQLite statement on a
 * connection, binds text arguments, steps it, and closes it in a finally block. Reads map rows to
 * ModCacheItem through column positions looked up by name, while writes step once and return
 * nothing. Every method blocks the calling thread until its database work completes.
 */
package dev.privinia.starlight.data.modrepo

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * __db supplies the connections that every method runs on.
 */
public class ModCacheDao_Impl(
    private val __db: RoomDatabase,
) : ModCacheDao {

    public override fun getBySlug(slug: String): ModCacheItem? {
        val _sql: String = "SELECT * FROM modcacheitem WHERE slug = ?"
        // These flags request a read-only connection without a transaction; the write methods
        // below pass the opposite pair and run inside a transaction.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Binding positions start at 1, matching the first ? in the SQL.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, slug)
                // Positions are looked up by name so SELECT * works whatever the table's column
                // order; a missing column throws.
                val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
                val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
                val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
                val _result: ModCacheItem?
                if (_stmt.step()) {
                    val _tmpSlug: String
                    _tmpSlug = _stmt.getText(_columnIndexOfSlug)
                    val _tmpFileName: String
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                    val _tmpChecksum: String
                    _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
                    _result = ModCacheItem(_tmpSlug,_tmpFileName,_tmpChecksum)
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closing in finally releases the statement even when binding or reading throws.
                _stmt.close()
            }
        }
    }

    public override fun getAll(): List<ModCacheItem> {
        val _sql: String = "SELECT * FROM modcacheitem"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
                val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
                val _columnIndexOfChecksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
                val _result: MutableList<ModCacheItem> = mutableListOf()
                // step returns true once per row, so each row is read once, and an empty table
                // gives an empty list.
                while (_stmt.step()) {
                    val _item: ModCacheItem
                    val _tmpSlug: String
                    _tmpSlug = _stmt.getText(_columnIndexOfSlug)
                    val _tmpFileName: String
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                    val _tmpChecksum: String
                    _tmpChecksum = _stmt.getText(_columnIndexOfChecksum)
                    _item = ModCacheItem(_tmpSlug,_tmpFileName,_tmpChecksum)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun insert(
        slug: String,
        fileName: String,
        checksum: String,
    ) {
        // OR IGNORE turns an insert for an existing slug into a no-op instead of an error, leaving
        // the old file name and checksum.
        val _sql: String = "INSERT OR IGNORE INTO modcacheitem (slug, file_name, checksum) VALUES (?, ?, ?)"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, slug)
                _argIndex = 2
                _stmt.bindText(_argIndex, fileName)
                _argIndex = 3
                _stmt.bindText(_argIndex, checksum)
                // A single step runs the write, and its Boolean result is not used.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun update(
        slug: String,
        fileName: String,
        checksum: String,
    ) {
        // Binds go in SQL order, which is file name, checksum, then slug rather than the parameter
        // order; an unknown slug changes no rows.
        val _sql: String = "UPDATE modcacheitem SET file_name = ?, checksum = ? WHERE slug = ?"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, fileName)
                _argIndex = 2
                _stmt.bindText(_argIndex, checksum)
                _argIndex = 3
                _stmt.bindText(_argIndex, slug)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun delete(slug: String) {
        val _sql: String = "DELETE FROM modcacheitem WHERE slug = ?"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, slug)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteAll() {
        val _sql: String = "DELETE FROM modcacheitem"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * ModCacheItem holds only strings, so no type converters are required.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
