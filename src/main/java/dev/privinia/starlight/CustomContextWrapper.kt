package dev.privinia.starlight

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import java.io.File

/**
 * The context the game engine runs in: the game's package context for its code, assets and
 * resources, while what must be the launcher's own goes to the host (files, preferences, the
 * application) and window-bound work goes to the game activity (system services, starting
 * activities). The game's own data folders aren't writable by the launcher.
 */
class CustomContextWrapper(
    gameContext: Context,
    private val activity: Activity,
    private val host: Context,
) : ContextWrapper(gameContext) {
    override fun getApplicationContext(): Context = host.applicationContext

    override fun getFilesDir(): File = host.filesDir

    override fun getCacheDir(): File = host.cacheDir

    override fun getExternalFilesDir(type: String?): File? = host.getExternalFilesDir(type)

    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences =
        host.getSharedPreferences(name, mode)

    override fun getSystemService(name: String): Any? = activity.getSystemService(name)

    override fun startActivity(intent: Intent) = activity.startActivity(intent)
}
