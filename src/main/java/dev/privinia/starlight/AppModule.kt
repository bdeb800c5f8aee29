/*
 * Wires the app's singleton Hilt graph: storage roots and their subdirectories, two Retrofit
 * services, the Room database with its DAOs, and managers built on top of them. Storage has two
 * roots. The files directory is probed once for usable external storage and falls back to internal
 * storage. The data directory is always the internal filesDir. Both Retrofit services share the
 * same lenient JSON settings, but only ApiService goes through the shared OkHttpClient that
 * carries TimeHeaderInterceptor. Managers such as InstallManager combine these providers, so
 * changing one provider's qualifier or scope changes what every consumer receives.
 */
package dev.privinia.starlight

import android.content.Context
import android.util.Log

import androidx.room.Room
import androidx.work.WorkManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.DependencyResolver
import dev.privinia.starlight.api.InstallManager
import dev.privinia.starlight.api.TimeHeaderInterceptor
import dev.privinia.starlight.api.sendToStubServers
import dev.privinia.starlight.api.downloads.DownloadWorkManager
import dev.privinia.starlight.api.inner.InnerApiService
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.data.AppDatabase
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfileManager
import dev.privinia.starlight.data.modrepo.ModCacheDao
import dev.privinia.starlight.data.news.ArticleDao
import dev.privinia.starlight.data.servers.IServerManager
import dev.privinia.starlight.data.servers.ServerManager
import dev.privinia.starlight.data.settings.SettingsRepository

import java.io.File

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Dependency injection module providing application-level dependencies.
 *
 * Provides instances of services, databases, and managers
 * throughout the app lifecycle via Hilt.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Unscoped and never external, so BepInEx, StarlightData and dotnet always live in internal
     * storage even when profiles and mods go to external storage.
     */
    @Provides
    @DataDirectory
    fun provideDataDirectory(
        @ApplicationContext context: Context
    ): File = context.filesDir

    /**
     * Provides a files directory, preferring external storage with
     * graceful fallback to internal storage if external is unavailable.
     *
     * Used for profiles, mods, and the servers file.
     */
    @Provides
    @Singleton
    @FilesDirectory
    fun provideExternalFilesDir(@ApplicationContext context: Context): File {
        // Null means external storage is not available right now (for example, it is unmounted),
        // so the code takes the first of three fallbacks to context.filesDir.
        val external = context.getExternalFilesDir(null)
        if (external == null) {
            FirebaseAnalytics.getInstance(context).logEvent("external_files_dir_unavailable", null)
            Log.w("FilesDir", "External files dir unavailable - falling back to internal")
            return context.filesDir
        }

        // The directory is created only if it is missing. If mkdirs fails, the code falls back to
        // internal storage instead of handing out a path it cannot create.
        if (!external.exists()) {
            if (!external.mkdirs()) {
                FirebaseAnalytics.getInstance(context).logEvent("external_files_dir_creation_failed", null)
                Log.w("FilesDir", "Failed to create external files dir - falling back to internal")
                return context.filesDir
            }
        }

        // Existing is not the same as writable, so a real write probe decides. Because the
        // provider is @Singleton, the probe runs once and every dependent shares the resulting
        // root for the process lifetime.
        return try {
            // writeText throws if the directory cannot be written. The result of delete() is
            // ignored, so a leftover test.tmp does not fail the check.
            File(external, "test.tmp").apply { writeText("test"); delete() }
            external
        } catch (e: Exception) {
            // This failure goes to Crashlytics with the exception, while the two earlier fallbacks
            // only log an Analytics event.
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.w("FilesDir", "External files dir unwritable - falling back to internal")
            context.filesDir
        }
    }

    /**
     * Unscoped, so each injection builds a new File and repeats the exists/mkdirs check. The
     * mkdirs result is not checked here.
     */
    @Provides
    @ProfilesDirectory
    fun provideProfilesDirectory(@FilesDirectory filesDir: File): File =
        File(filesDir, "profiles").apply { if (!exists()) mkdirs() }

    @Provides
    @StarlightModsDirectory
    fun provideStarlightModsDirectory(@FilesDirectory filesDir: File): File =
        File(filesDir, "starlight_mods").apply { if (!exists()) mkdirs() }

    @Provides
    @BepInExDirectory
    fun provideBepInExDirectory(@DataDirectory filesDir: File): File =
        File(filesDir, "BepInEx").apply { if (!exists()) mkdirs() }

    @Provides
    @StarlightDataDirectory
    fun provideStarlightDataDirectory(@DataDirectory filesDir: File): File =
        File(filesDir, "StarlightData").apply { if (!exists()) mkdirs() }

    @Provides
    @DotnetRuntimeDirectory
    fun provideDotnetRuntimeDirectory(@DataDirectory filesDir: File): File =
        File(filesDir, "dotnet").apply { if (!exists()) mkdirs() }

    /**
     * The base URL is fixed here, and Retrofit resolves the endpoint paths in InnerApiService
     * against it.
     */
    @Provides
    @Singleton
    fun provideInnerApiService(): InnerApiService {
        // ignoreUnknownKeys lets responses carry extra fields without failing. coerceInputValues
        // makes a null or unknown enum value fall back to the property's default, where one
        // exists.
        val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
        // A client of its own, so TimeHeaderInterceptor is not applied to these calls.
        return Retrofit.Builder()
            .baseUrl("https://launcher.example")
            .client(OkHttpClient.Builder().sendToStubServers().build())
            .addConverterFactory(
                json.asConverterFactory("application/json".toMediaType())
            )
            .build()
            .create(InnerApiService::class.java)
    }

    /**
     * Receives the InnerApiService built above, so its calls run without TimeHeaderInterceptor.
     */
    @Provides
    @Singleton
    fun provideInnerInteropService(innerApiService: InnerApiService): InnerInteropService {
        return InnerInteropService(innerApiService)
    }

    @Provides
    @Singleton
    fun provideSettingsRepository(@ApplicationContext context: Context): SettingsRepository {
        return SettingsRepository(context.settingsDataStore)
    }


    /**
     * Handed to NewsNotificationRepository below, which shares this single instance.
     */
    @Provides
    @Singleton
    fun provideWorkManager(@ApplicationContext context: Context): WorkManager =
        WorkManager.getInstance(context)

    /**
     * Uses the singleton OkHttpClient, so every ApiService request passes through
     * TimeHeaderInterceptor. ApiService itself is shared by DependencyResolver and InstallManager.
     */
    @Provides
    @Singleton
    fun provideApiService(okHttpClient: OkHttpClient): ApiService {
        val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }

        return Retrofit.Builder()
            .baseUrl("https://api.launcher.example")
            .client(okHttpClient)
            .addConverterFactory(
                json.asConverterFactory("application/json".toMediaType())
            )
            .build()
            .create(ApiService::class.java)
    }

    /**
     * The interceptor is added on the builder before sendToStubServers is applied.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(timeHeaderInterceptor: TimeHeaderInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(timeHeaderInterceptor)
            .sendToStubServers()
            .build()

    @Provides
    @Singleton
    fun provideInstallManager(
        apiService: ApiService,
        dependencyResolver: DependencyResolver,
        modProfileManager: ModProfileManager,
        @StarlightModsDirectory modsDirectory: File,
        downloadWorkManager: DownloadWorkManager
    ): InstallManager {
        return InstallManager(
            apiService = apiService,
            dependencyResolver = dependencyResolver,
            modProfileManager = modProfileManager,
            modsDirectory = modsDirectory,
            downloadWorkManager = downloadWorkManager
        )
    }

    @Provides
    @Singleton
    fun provideDependencyResolver(
        apiService: ApiService
    ): DependencyResolver = DependencyResolver(apiService)

    @Provides
    @Singleton
    fun provideModProfileManager(@ProfilesDirectory profilesDir: File): IModProfileManager =
        ModProfileManager(profilesDir)

    @Provides
    @ServersFile
    fun provideServersFile(@FilesDirectory filesDir: File): File =
        File(filesDir, "starlightRegionInfo.json")

    @Provides
    @Singleton
    fun provideServerManager(@ServersFile serversFile: File): IServerManager =
        ServerManager(serversFile)

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // When a schema version has no migration, data is dropped instead of opening failing, so
        // cached mods and articles can be lost on upgrade. applicationContext avoids holding a
        // shorter-lived context.
        return Room.databaseBuilder(
            context.applicationContext,
            AppDatabase::class.java,
            "starlight_database"
        ).fallbackToDestructiveMigration(true).build()
    }

    /**
     * Both DAOs come from the one singleton database and therefore share its connection and
     * schema.
     */
    @Provides
    @Singleton
    fun provideModCacheDao(database: AppDatabase): ModCacheDao = database.modCacheDao()

    @Provides
    @Singleton
    fun provideArticleDao(database: AppDatabase): ArticleDao = database.articleDao()

    @Provides
    @Singleton
    fun provideNewsNotificationRepository(
        workManager: WorkManager
    ): NewsNotificationRepository =
        NewsNotificationRepository(workManager)

    @Provides
    @Singleton
    fun provideConsentManager(@ApplicationContext context: Context): ConsentManager =
        ConsentManager(context)
}
