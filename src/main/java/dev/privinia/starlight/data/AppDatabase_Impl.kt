/*
 * Backs AppDatabase with the concrete Room wiring. It creates and validates the two tables and
 * stores the schema identity hash. It starts invalidation tracking on each open and hands out one
 * DAO per kind. On open, Room calls the delegate from createOpenDelegate to create the tables or
 * to check them against the expected layout. Writes to either table reach observers through the
 * tracker from createInvalidationTracker.
 */
package dev.privinia.starlight.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import dev.privinia.starlight.data.modrepo.ModCacheDao
import dev.privinia.starlight.data.modrepo.ModCacheDao_Impl
import dev.privinia.starlight.data.news.ArticleDao
import dev.privinia.starlight.data.news.ArticleDao_Impl
import java.util.LinkedHashMap
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on first access and then reused; Kotlin's default lazy is synchronized, so threads share
   * a single DAO instance.
   */
  private val _articleDao: Lazy<ArticleDao> = lazy {
    ArticleDao_Impl(this)
  }

  private val _modCacheDao: Lazy<ModCacheDao> = lazy {
    ModCacheDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 2 matches the @Database annotation; the first hash is the same value that
    // createAllTables writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "7290a708c3bd0f95a8fb873c405c7ab5", "4ea0c2c91ae3d6b136a2f2a04d039ab9") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // One row per article id, so marking an article read twice cannot duplicate it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ReadArticles` (`article_id` INTEGER NOT NULL, PRIMARY KEY(`article_id`))")
        // slug is the key, so each mod has at most one cached file name and checksum, and none of
        // the three may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ModCacheItem` (`slug` TEXT NOT NULL, `file_name` TEXT NOT NULL, `checksum` TEXT NOT NULL, PRIMARY KEY(`slug`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single hash row even if this runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7290a708c3bd0f95a8fb873c405c7ab5')")
      }

      // Only the two entity tables are dropped; room_master_table stays.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ReadArticles`")
        connection.execSQL("DROP TABLE IF EXISTS `ModCacheItem`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so that later writes to either table notify observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table, builds the layout the entities expect and compares it with the one read
      // from the connection. The first mismatch returns a failure whose message shows both
      // Expected and Found.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsReadArticles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments: column name, SQL type, notNull = true, primary-key position 1 (first key
        // column), no default value.
        _columnsReadArticles.put("article_id", TableInfo.Column("article_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadArticles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadArticles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReadArticles: TableInfo = TableInfo("ReadArticles", _columnsReadArticles, _foreignKeysReadArticles, _indicesReadArticles)
        val _existingReadArticles: TableInfo = TableInfo.read(connection, "ReadArticles")
        if (!_infoReadArticles.equals(_existingReadArticles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ReadArticles(dev.privinia.starlight.data.news.ReadArticles).
              | Expected:
              |""".trimMargin() + _infoReadArticles + """
              |
              | Found:
              |""".trimMargin() + _existingReadArticles)
        }
        val _columnsModCacheItem: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsModCacheItem.put("slug", TableInfo.Column("slug", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Position 0 means file_name is not part of the primary key, unlike slug at position 1.
        _columnsModCacheItem.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModCacheItem.put("checksum", TableInfo.Column("checksum", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysModCacheItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesModCacheItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoModCacheItem: TableInfo = TableInfo("ModCacheItem", _columnsModCacheItem, _foreignKeysModCacheItem, _indicesModCacheItem)
        val _existingModCacheItem: TableInfo = TableInfo.read(connection, "ModCacheItem")
        if (!_infoModCacheItem.equals(_existingModCacheItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ModCacheItem(dev.privinia.starlight.data.modrepo.ModCacheItem).
              | Expected:
              |""".trimMargin() + _infoModCacheItem + """
              |
              | Found:
              |""".trimMargin() + _existingModCacheItem)
        }
        // Reached only when both tables match exactly.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow or view tables exist, so only the two entity tables are watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReadArticles", "ModCacheItem")
  }

  public override fun clearAllTables() {
    // false tells the clear step that no foreign keys are involved, which holds because neither
    // table declares one.
    super.performClear(false, "ReadArticles", "ModCacheItem")
  }

  /**
   * Links each DAO interface to the type converters its implementation needs, so Room can check
   * that they were supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ArticleDao::class, ArticleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ModCacheDao::class, ModCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list; no automatic migrations are declared for this database.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Always the same lazily built instance from _articleDao.
   */
  public override fun articleDao(): ArticleDao = _articleDao.value

  public override fun modCacheDao(): ModCacheDao = _modCacheDao.value
}
