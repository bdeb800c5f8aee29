/*
 * Checks that the application Robolectric builds from the manifest has its fields injected from
 * the same Hilt singletons the component holds, and that the Room DAOs read back what they write.
 * The whole test runs inside runBlocking on Dispatchers.IO.
 */
package dev.privinia.starlight

import dev.privinia.starlight.data.modrepo.ModCacheDao
import dev.privinia.starlight.data.news.ArticleDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the manifest's application builds and injects its Hilt graph, whose database keeps rows. */
@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    @Test fun applicationIsInjectedAndDatabaseStoresThroughEachDao() = runBlocking(Dispatchers.IO) {
        val application = app as StarlightApplication
        // assertSame compares identity, so the field and the provider must give one instance.
        assertSame(singleton<Any>("provideNewsNotificationRepositoryProvider"), application.newsNotificationRepository)

        val mods = singleton<ModCacheDao>("provideModCacheDaoProvider")
        mods.insert("mod:1.0.0", "Mod.dll", "abc")
        // Updating the same slug replaces both the file name and the checksum, giving "Mod2.dll
        // def".
        mods.update("mod:1.0.0", "Mod2.dll", "def")
        assertEquals("Mod2.dll def", mods.getBySlug("mod:1.0.0")!!.run { "$fileName $checksum" })

        val articles = singleton<ArticleDao>("provideArticleDaoProvider")
        articles.insert(7)
        assertEquals(listOf(7), articles.getAll().map { it.uid })
    }
}
