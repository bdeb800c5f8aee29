/*
 * Room entity for one cached mod: slug as primary key, plus stored file name and checksum.
 */
package dev.privinia.starlight.data.modrepo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ModCacheItem(
	@PrimaryKey
	@ColumnInfo
	val slug: String,
	@ColumnInfo(name = "file_name")
	val fileName: String,
	@ColumnInfo
	val checksum: String
) {
}
