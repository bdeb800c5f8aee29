/*
 * Room data access contract for the readarticles table, which holds only article ids. Each query
 * runs synchronously, and inserting an id that is already present violates the primary key.
 */
package dev.privinia.starlight.data.news

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ArticleDao {
    @Query("SELECT * FROM readarticles")
    fun getAll(): List<ReadArticles>

    @Query("SELECT * FROM readarticles WHERE article_id = ?")
    fun getById(articleId: Int): ReadArticles?


    @Query("INSERT INTO readarticles (article_id) VALUES (?)")
    fun insert(articleId: Int)

    @Query("DELETE FROM readarticles WHERE article_id = ?")
    fun delete(articleId: Int)

    @Query("DELETE FROM readarticles")
    fun deleteAll()
}
