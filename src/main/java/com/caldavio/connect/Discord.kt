package com.caldavio.connect

import android.content.Context
import android.content.Intent
import android.net.Uri

object Discord {
  const val ACTION_SDK = "com.caldavio.intent.action.SDK"

  private const val APP_SCHEME = "discord"
  private const val APP_HOST = "action"

  /**
   * Helper method to create an Intent to send Discord a custom activity for sharing.
   *
   * @param context Android Context
   * @param applicationId The Discord application ID
   * @param type The type of activity feed entry
   * @param partyId ID for the game session, unique to the instance players are in a game for together
   * @return Intent pointing at Discord for sharing activity, or null if no Discord package is found
   */
  @JvmStatic
  fun createDiscordSdkIntent(context: Context,
      applicationId: Long, type: Int, partyId: String?): Intent? {

    val shareIntent = Intent(ACTION_SDK,
        Uri.parse("discord://sdk")
            .buildUpon()
            .path("/send/activity")
            .appendQueryParameter("application_id", "$applicationId")
            .appendQueryParameter("type", "$type")
            .appendQueryParameter("party_id", partyId)
            .build())

    // Without an installed activity from a com.caldavio package that can handle this Intent, the
    // caller gets null instead of an Intent nobody can handle.
    val discordPackage = context.getDiscordPackage(shareIntent) ?: return null

    return shareIntent.setPackage(discordPackage)
  }

  /**
   * Helper method to create an Intent that opens a Discord authorization URL.
   *
   * @param context Android Context
   * @param authUrl The authorization URL to open
   * @return Intent opening the URL in the Discord app if it can handle it, otherwise a plain view Intent for the URL
   */
  @JvmStatic
  fun openDiscordAuthorizationUrl(context: Context, authUrl: String): Intent {

    val uri = Uri.parse(authUrl)

    val openAuthIntent = Intent(
        Intent.ACTION_VIEW,
        uri.buildUpon().scheme(APP_SCHEME).authority(APP_HOST).build())

    val activities = context.packageManager.queryIntentActivities(openAuthIntent, 0)

    return if (activities.isNotEmpty()) {
      openAuthIntent
    } else {
      Intent(Intent.ACTION_VIEW, uri)
    }
  }

  /**
   * Helper method to find the full package name containing a Discord binary.
   *
   * @param shareIntent Existing Intent to find matching Discord package
   * @return String of full package name if found matching beginning like "com.caldavio"
   */
  internal fun Context.getDiscordPackage(shareIntent: Intent): String? {
    val resolveInfoList = packageManager.queryIntentActivities(shareIntent, 0)
        .filter { it.activityInfo.packageName.startsWith("com.caldavio") }

    // The Discord package with the highest preferred order takes priority
    val discordPackage = resolveInfoList
        .maxByOrNull { it.preferredOrder }
        ?.activityInfo
        ?.packageName

    // Null when no matching activity is found, because maxByOrNull returns null for an empty list.
    return discordPackage
  }
}
