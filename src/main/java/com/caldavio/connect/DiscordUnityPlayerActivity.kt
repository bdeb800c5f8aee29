/*
 * Deep-link URIs are passed to Unity on launch and on each new intent. Intents with a data URI and
 * the view or SDK action go to the Unity object "DiscordManager" as its "OnDeeplink" message.
 */
package com.caldavio.connect

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity

open class DiscordUnityPlayerActivity : UnityPlayerActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    onDeeplink(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    onDeeplink(intent)
  }

  protected open fun onDeeplink(intent: Intent) {

    fun forwardDeeplink(uri: Uri) {
      UnityPlayer.UnitySendMessage("DiscordManager", "OnDeeplink", uri.toString())
    }

    // Intents without a data URI are neither logged nor forwarded.
    val uri = intent.data ?: return

    Log.d("DiscordConnect", "onDeeplink: $uri")

    // Other actions are logged but not forwarded.
    when (intent.action) {
      Intent.ACTION_VIEW,
      Discord.ACTION_SDK -> forwardDeeplink(uri)
    }
  }
}
