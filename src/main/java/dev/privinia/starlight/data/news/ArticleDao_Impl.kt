/*
 * Implements ArticleDao through Room's blocking connection calls. Each method prepares its SQL on
 * the connection given by performBlocking, binds the id where needed, steps the statement and
 * closes it in a finally block. Reads map the article_id column into ReadArticles values, while
 * writes return nothing.
 */
package dev.privinia.starlight.data.news

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class ArticleDao_Impl(
  private val __db: RoomDatabase,
) : ArticleDao {

  public override fun getAll(): List<ReadArticles> {
    val _sql: String = "SELECT * FROM readarticles"
    // Uses a read-only connection that is not wrapped in a transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The column index is resolved once before stepping, and this throws if the result has no
        // article_id column.
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "article_id")
        val _result: MutableList<ReadArticles> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReadArticles
          val _tmpUid: Int
          // SQLite hands integers back as Long, so the value is narrowed to the entity's Int.
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          _item = ReadArticles(_tmpUid)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getById(articleId: Int): ReadArticles? {
    val _sql: String = "SELECT * FROM readarticles WHERE article_id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions are 1-based and match the single placeholder in the query.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, articleId.toLong())
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "article_id")
        val _result: ReadArticles?
        if (_stmt.step()) {
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          _result = ReadArticles(_tmpUid)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(articleId: Int) {
    val _sql: String = "INSERT INTO readarticles (article_id) VALUES (?)"
    // Writes use a writable connection that runs inside a transaction.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, articleId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun delete(articleId: Int) {
    val _sql: String = "DELETE FROM readarticles WHERE article_id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, articleId.toLong())
        // Deleting an id that is not stored matches no rows and returns without error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteAll() {
    val _sql: String = "DELETE FROM readarticles"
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
     * No type converters are needed because the only column is an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
