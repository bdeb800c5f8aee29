package dev.privinia.starlight.data.modrepo

import androidx.room.RoomDatabase
import androidx.room.util.DBUtil
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Each query resolves columns by name and closes its statement in finally, even when reading or
 * binding throws.
 */
public class ModCacheDao_Impl(
    private val __db: RoomDatabase,
) : ModCacheDao {

    public override fun getBySlug(slug: String): ModCacheItem? {
        val _sql: String = "SELECT * FROM modcacheitem WHERE slug = ?"
        return DBUtil.d(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.J2(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.s0(_argIndex, slug)
                // Looked up by name, so SELECT * column order does not matter.
                val _columnIndexOfSlug: Int = SQLiteStatementUtil.c(_stmt, "slug")
                val _columnIndexOfFileName: Int = SQLiteStatementUtil.c(_stmt, "file_name")
                val _columnIndexOfChecksum: Int = SQLiteStatementUtil.c(_stmt, "checksum")
                val _result: ModCacheItem?
                if (_stmt.G2()) {
                    val _tmpSlug: String
                    _tmpSlug = _stmt.n2(_columnIndexOfSlug)
                    val _tmpFileName: String
                    _tmpFileName = _stmt.n2(_columnIndexOfFileName)
                    val _tmpChecksum: String
                    _tmpChecksum = _stmt.n2(_columnIndexOfChecksum)
                    _result = ModCacheItem(_tmpSlug,_tmpFileName,_tmpChecksum)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getAll(): List<ModCacheItem> {
        val _sql: String = "SELECT * FROM modcacheitem"
        return DBUtil.d(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.J2(_sql)
            try {
                val _columnIndexOfSlug: Int = SQLiteStatementUtil.c(_stmt, "slug")
                val _columnIndexOfFileName: Int = SQLiteStatementUtil.c(_stmt, "file_name")
                val _columnIndexOfChecksum: Int = SQLiteStatementUtil.c(_stmt, "checksum")
                // An empty table gives an empty list.
                val _result: MutableList<ModCacheItem> = mutableListOf()
                while (_stmt.G2()) {
                    val _item: ModCacheItem
                    val _tmpSlug: String
                    _tmpSlug = _stmt.n2(_columnIndexOfSlug)
                    val _tmpFileName: String
                    _tmpFileName = _stmt.n2(_columnIndexOfFileName)
                    val _tmpChecksum: String
                    _tmpChecksum = _stmt.n2(_columnIndexOfChecksum)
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
        val _sql: String = "INSERT OR IGNORE INTO modcacheitem (slug, file_name, checksum) VALUES (?, ?, ?)"
        // An existing slug is ignored, not overwritten.
        return DBUtil.d(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.J2(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.s0(_argIndex, slug)
                _argIndex = 2
                _stmt.s0(_argIndex, fileName)
                _argIndex = 3
                _stmt.s0(_argIndex, checksum)
                _stmt.G2()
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
        val _sql: String = "UPDATE modcacheitem SET file_name = ?, checksum = ? WHERE slug = ?"
        return DBUtil.d(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.J2(_sql)
            try {
                // Indexes follow the placeholder order in the SQL: file_name = 1, checksum = 2,
                // slug = 3, not the Kotlin parameter order.
                var _argIndex: Int = 1
                _stmt.s0(_argIndex, fileName)
                _argIndex = 2
                _stmt.s0(_argIndex, checksum)
                _argIndex = 3
                _stmt.s0(_argIndex, slug)
                // An unknown slug changes no rows.
                _stmt.G2()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun delete(slug: String) {
        val _sql: String = "DELETE FROM modcacheitem WHERE slug = ?"
        return DBUtil.d(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.J2(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.s0(_argIndex, slug)
                _stmt.G2()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteAll() {
        val _sql: String = "DELETE FROM modcacheitem"
        return DBUtil.d(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.J2(_sql)
            try {
                _stmt.G2()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Every column is a String, so no converters are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
