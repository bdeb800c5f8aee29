/*
 * Declares the Room database that holds the set of read news articles and the mod cache entries,
 * and exposes one DAO for each; a change to these entities needs a new schema version.
 */
package dev.privinia.starlight.data

import androidx.room.Database
import androidx.room.RoomDatabase
import dev.privinia.starlight.data.modrepo.ModCacheDao
import dev.privinia.starlight.data.modrepo.ModCacheItem
import dev.privinia.starlight.data.news.ArticleDao
import dev.privinia.starlight.data.news.ReadArticles

@Database(
    entities = [
        ReadArticles::class,
        ModCacheItem::class
               ], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun articleDao(): ArticleDao

    abstract fun modCacheDao(): ModCacheDao

}
