package dev.privinia.starlight.ui

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import dev.privinia.starlight.data.AppDatabase
import dev.privinia.starlight.viewmodels.NewsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J14: the news list, its paging and unread marks, and opening a post by its id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until StarlightApplication is in the build
class NewsScreensTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val chain = rules.second

    private fun post(id: Int) =
        """{"id":$id,"title":"Post $id","author":"Team","content":"Body of $id","created_at":1700000000,"updated_at":1700000000}"""
    private val servers = TestServers(mapOf(
        "/api/v3/news/posts" to (101..110).joinToString(",", "[", "]") { post(it) },
        "/api/v3/news/posts/103" to post(103),
    ))
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After fun close() {
        servers.close()
        db.close()
    }

    @Test fun listPagesMarksReadAndOpensPostById() {
        val news = NewsViewModel(servers.api, db.articleDao())
        var opened by mutableStateOf<Int?>(null)
        compose.setContent {
            val unread by news.unreadNewsCount.collectAsStateWithLifecycle()
            when (val id = opened) {
                null -> Column {
                    NewsTopBar({ news.markAllRead() }, unread > 0)
                    NewsPage(news) { opened = it }
                }
                else -> NewsInfoPage(news, id)
            }
        }
        compose.waitUntil(5000) { news.unreadNewsCount.value == 10 }
        compose.onNodeWithText("Post 103").performClick()
        assertEquals(103, opened)
        compose.waitUntil(5000) { 103 in news.readArticleIds.value }
        compose.onNodeWithText("Body of 103").assertExists()
        assertEquals(9, news.unreadNewsCount.value)

        opened = null
        compose.onNodeWithText("Read all").performClick()
        compose.waitUntil(5000) { news.unreadNewsCount.value == 0 }
        news.nextPage()
        compose.waitUntil(5000) { servers.server.requestCount >= 3 }
        val requests = List(servers.server.requestCount) { servers.server.takeRequest().path }
        assertTrue(requests.toString(), "/api/v3/news/posts?limit=10&offset=10" in requests)
    }
}
