package dev.privinia.starlight.ui

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import dev.privinia.starlight.ConsentManager
import dev.privinia.starlight.api.AdManager
import dev.privinia.starlight.api.DependencyResolver
import dev.privinia.starlight.api.InstallManager
import dev.privinia.starlight.api.ModRepository
import dev.privinia.starlight.api.TimeManager
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.downloads.DownloadWorkManager
import dev.privinia.starlight.api.inner.InnerApiService
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.data.AppDatabase
import dev.privinia.starlight.data.modprofiles.ModProfileManager
import dev.privinia.starlight.data.servers.ServerManager
import dev.privinia.starlight.data.settings.SettingsRepository
import dev.privinia.starlight.viewmodels.AccountViewModel
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import java.io.File
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The app's parts put together as AppModule does, with every request answered by [servers]. */
class AppParts(answers: Map<String, String>) : AutoCloseable {
    val servers = TestServers(answers)
    val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    val profiles = ModProfileManager(File(context.filesDir, "profiles"))
    val modsDir = File(context.filesDir, "starlight_mods")
    val repository = ModRepository(servers.api, db.modCacheDao())
    val installManager = InstallManager(servers.api, DependencyResolver(servers.api), profiles, modsDir, DownloadWorkManager(context))
    val downloads = DownloadRepository()
    val innerInterop = InnerInteropService(
        Retrofit.Builder().baseUrl("https://launcher.example").client(servers.client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build().create(InnerApiService::class.java)
    )
    val settings = SettingsRepository(PreferenceDataStoreFactory.create { File(context.filesDir, "settings.preferences_pb") })

    fun accountViewModel() = AccountViewModel(innerInterop)
    fun modProfileViewModel() = ModProfileViewModel(installManager, profiles, settings, repository, innerInterop)
    fun exploreViewModel() = ExploreViewModel(repository, installManager, downloads)
    fun homeViewModel() = context.filesDir.let { files ->
        HomeViewModel(
            File(files, "BepInEx"), File(files, "dotnet"), files, files, profiles.profileDir,
            File(files, "starlightRegionInfo.json"), modsDir, File(files, "StarlightData"),
            ServerManager(File(files, "starlightRegionInfo.json")), profiles, settings, installManager,
            db.modCacheDao(), repository, innerInterop, downloads, ConsentManager(context), AdManager(), TimeManager(context),
        )
    }

    override fun close() {
        servers.close()
        db.close()
    }
}

/** A mod as the API lists it. */
fun modJson(id: String, name: String = id) =
    """{"id":"$id","name":"$name","author":"Modder","description":"About $name","created_at":1,"updated_at":2,"downloads":3,"_links":{}}"""

/** Waits, letting the main looper run, until [condition] holds. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(5000) {
    ShadowLooper.idleMainLooper()
    condition()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
