/*
 * Declares the Room queries on the mod cache table, keyed by slug: fetching one row or all rows,
 * inserting, updating, and deleting one row or all rows.
 */
package dev.privinia.starlight.data.modrepo

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ModCacheDao {
	@Query("SELECT * FROM modcacheitem WHERE slug = ?")
	fun getBySlug(slug: String): ModCacheItem?

	@Query("SELECT * FROM modcacheitem")
	fun getAll(): List<ModCacheItem>

	/**
	 * An insert for a slug already present is ignored, so changing a row needs update.
	 */
	@Query("INSERT OR IGNORE INTO modcacheitem (slug, file_name, checksum) VALUES (?, ?, ?)")
	fun insert(slug: String, fileName: String, checksum: String)

	/**
	 * Placeholders are bound by parameter name, so they need not follow the parameter order.
	 */
	@Query("UPDATE modcacheitem SET file_name = :fileName, checksum = :checksum WHERE slug = :slug")
	fun update(slug: String, fileName: String, checksum: String)

	@Query("DELETE FROM modcacheitem WHERE slug = ?")
	fun delete(slug: String)

	@Query("DELETE FROM modcacheitem")
	fun deleteAll()
}
