/*
 * Tests mod installs and the downloads they enqueue, against servers started once for the class.
 * installMods returns the slugs it enqueued. runDownloads then starts the download service for
 * each queued start request. awaitDownloads on the repository waits until those slugs finish, with
 * a 10 s timeout. The tests check file sizes on disk, that no second download happens, and how a
 * 404 or a bad scheme is handled.
 */
package dev.privinia.starlight

import dev.privinia.starlight.api.InstallManager
import dev.privinia.starlight.api.InstallationResult
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.downloads.DownloadRepository.DownloadStatus
import dev.privinia.starlight.api.downloads.DownloadWorkManager
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubservers.StubServers

/** J6-J7: an install's downloads, run by the download service and tracked by the download repository. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    companion object {
        private lateinit var servers: StubServers
        @BeforeClass @JvmStatic fun start() { servers = startStubServers() }
        @AfterClass @JvmStatic fun stop() = servers.stop()
    }

    private val install get() = singleton<InstallManager>("provideInstallManagerProvider")
    private val downloads get() = singleton<DownloadRepository>("downloadRepositoryProvider")
    /**
     * The profile is saved through the profile manager before any install uses it.
     */
    private val profile = ModProfile(id = "p", name = "P", author = "me")

    @Test fun installedModsAreDownloadedOnceByTheService() = runBlocking<Unit> {
        singleton<IModProfileManager>("provideModProfileManagerProvider").saveProfile(profile)
        // Any result other than Success fails the test with a ClassCastException.
        val result = install.installMods(app, profile, mapOf("role-pack" to "2.0.0")) as InstallationResult.Success
        // Only role-pack was asked for, yet mod-api:1.2.0 must be enqueued as well.
        assertEquals(setOf("role-pack:2.0.0", "mod-api:1.2.0"), result.enqueuedSlugs)

        runDownloads()
        // Waits for the first emission from awaitDownloads, for up to 10 s.
        assertTrue(withTimeout(10_000) { downloads.awaitDownloads(result.enqueuedSlugs).first() }.allSucceeded)
        val modsDir = File(app.getExternalFilesDir(null), "starlight_mods")
        val file = File(modsDir, "mod-api/1.2.0/ModApi.dll")
        // The bytes the repository reports for mod-api must equal the file's size on disk.
        assertEquals(downloads.downloads.value.getValue("mod-api:1.2.0").downloadedBytes, file.length())
        // Installed files that match their checksum are not downloaded again.
        val again = install.installMods(app, profile, mapOf("role-pack" to "2.0.0")) as InstallationResult.Success
        assertTrue(again.enqueuedSlugs.isEmpty())
    }

    /** A file the server does not have fails and leaves nothing behind; an invalid URL is refused. */
    @Test fun missingFileFailsAndInvalidUrlIsRefused() = runBlocking<Unit> {
        val target = File(app.cacheDir, "gone/Gone.dll")
        val work = singleton<DownloadWorkManager>("downloadWorkManagerProvider")
        // The URL is built from the servers' address, with a file path the servers do not have.
        work.enqueueDownload("gone:1.0.0", "${servers.url}/files/gone/1.0.0/android/arm64/Gone.dll", target.path)
        runDownloads()
        // The download failure is read from the same awaitDownloads result used for successes.
        val failed = withTimeout(10_000) { downloads.awaitDownloads(setOf("gone:1.0.0")).first() }
        assertEquals(DownloadStatus.FAILED, failed.snapshots.getValue("gone:1.0.0")!!.status)
        assertEquals("Download failed with HTTP 404", failed.failedDownloads["gone:1.0.0"])
        // Neither the target nor its ".part" file may remain after the failure.
        assertFalse(target.exists() || File(target.path + ".part").exists())
        // A non-http scheme is rejected by an exception when the download is enqueued, not when it
        // runs.
        assertThrows(IllegalArgumentException::class.java) { work.enqueueDownload("bad:1", "ftp://x/y", target.path) }
    }
}
