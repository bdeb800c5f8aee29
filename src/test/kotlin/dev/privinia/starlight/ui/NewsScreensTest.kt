/*
 * Drives the app under Robolectric against stub servers to check the News tab's list and paging
 * and the news worker's notifications. Each test starts with prepareDevice and fresh stub servers
 * in start, and stop shuts the servers down afterwards. The stub serves its news feed from
 * news.json, so a test changes what the app sees by rewriting that file before it launches the app
 * or runs the worker. post builds one feed entry, notifications reads what the shadow
 * NotificationManager holds, and tapped turns a notification, found by its title, into the intent
 * its tap would start.
 */
package dev.privinia.starlight.ui

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import dev.privinia.starlight.api.news.NewsNotificationWorker
import dev.privinia.starlight.app
import dev.privinia.starlight.launchApp
import dev.privinia.starlight.prepareDevice
import dev.privinia.starlight.shows
import dev.privinia.starlight.startStubServers
import dev.privinia.starlight.stop
import dev.privinia.starlight.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubservers.StubServers

/** J14: the News tab's posts, and the news worker's notifications, each opening its post. */
@RunWith(RobolectricTestRunner::class)
class NewsScreensTest {
    /**
     * An empty compose rule starts no activity, so each test launches the app itself and can pass
     * it a starting intent.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var servers: StubServers
    /**
     * Set inside the startStubServers callback, so it may only be read after start has run.
     */
    private lateinit var news: File

    @Before fun start() {
        prepareDevice()
        // The callback's argument is the parent of news.json, so writing that file replaces the
        // feed the stub serves.
        servers = startStubServers { news = File(it, "news.json") }
    }

    @After fun stop() = servers.stop()

    /**
     * created_at is the base plus id, so post(12) has the largest value and is the newest of posts
     * 1 to 12; the title and body texts are what the tests search the screen for.
     */
    private fun post(id: Int) =
        """{"id":$id,"title":"Post $id","author":"Team","content":"Body of post $id","created_at":${1_700_000_000_000 + id},"updated_at":0}"""

    /**
     * A getter, so each read asks the shadow manager again and the waits see notifications posted
     * after earlier reads.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Runs the news worker as WorkManager runs the app's news poll. */
    private fun runNewsWorker() {
        // The future from result completes when the enqueue finishes, not when the work finishes,
        // so callers then wait on the notification count.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(NewsNotificationWorker::class.java)).result.get()
    }

    /** The intent the notification of the post [title] starts when tapped. */
    private fun tapped(title: String) =
        shadowOf(notifications.single { it.extras.getString(Notification.EXTRA_TITLE) == title }.contentIntent).savedIntent

    /**
     * With 12 posts the badge is expected to read 10, then 9 once Post 12 has been opened, and to
     * disappear after Read all.
     */
    @Test fun pagesWithUnreadBadgeReadAllAndOpenedPost() {
        // Writes the array [post(1),…,post(12)] before launch, so the first fetch already sees all
        // twelve.
        news.writeText((1..12).joinToString(",", "[", "]", transform = ::post))
        compose.launchApp()
        waitUntil { compose.shows("10") } // the News tab's unread badge
        // Several nodes read News; the first one is clicked.
        compose.onAllNodesWithText("News")[0].performClick()
        compose.onNodeWithText("Post 12").performClick()
        waitUntil { compose.shows("Body of post 12") }
        compose.onNodeWithContentDescription("Return to the previous screen").performClick()
        waitUntil { compose.shows("9") }
        compose.onNodeWithText("Read all").performClick()
        waitUntil { !compose.shows("9") }

        // Scrolls the list to index 10 so the paging controls at its end are composed before the
        // test looks for them.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(10)
        // Of the clickable nodes that have a sibling reading 1, the last is taken as the next-page
        // control.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("1"))).onLast().performClick() // next page
        waitUntil { compose.shows("Post 1") }
        // Post 12 is no longer shown, so the next page replaced the first page instead of being
        // added below it.
        assertFalse(compose.shows("Post 12"))
    }

    /** Each new post gets one notification; tapped, it opens its post, with the app closed or open. */
    @Test fun workerNotifiesNewPostsAndTheNotificationOpensThePost() {
        // Runs against the feed the stub serves before the test writes anything; three
        // notifications are expected, one titled Server maintenance.
        runNewsWorker()
        waitUntil { notifications.size == 3 }
        // A cold start from the notification's intent must open that post directly.
        val scenario = compose.launchApp(tapped("Server maintenance"))
        waitUntil { compose.shows("Community servers restart on Sunday.") }

        // Puts post 4 first in the array by replacing the first bracket, so the feed needs to
        // begin with [.
        news.writeText(news.readText().replaceFirst("[", "[" + post(4) + ","))
        runNewsWorker()
        // Four in total means the worker posts only for post 4 and does not post the first three
        // again.
        waitUntil { notifications.size == 4 }
        // Hands the tap to the running activity as a new intent, which covers the case where the
        // app is already open.
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, tapped("Post 4")) }
        waitUntil { compose.shows("Body of post 4") }
    }
}
