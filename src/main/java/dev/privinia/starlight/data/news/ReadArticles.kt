/*
 * Room entity that records an article id as read, stored in the article_id column.
 */
package dev.privinia.starlight.data.news

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ReadArticles(
  @PrimaryKey @ColumnInfo(name = "article_id") val uid: Int,
)
