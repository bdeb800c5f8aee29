/*
 * Checks two pieces of the game host that the game's plugins call, each built straight from the
 * application context. The deep-link activity should pass its VIEW data on to the game, and the
 * only evidence of that is the exact line Robolectric captures under the "Unity" log tag. The
 * headset detector reads the audio manager's output devices.
 */
package com.unity3d.player

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.caldavio.connect.DiscordUnityPlayerActivity
import com.valnetra.DetectHeadset.DetectHeadset
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowLog

/** J21: the Discord activity and the headset check, which the game's plugins call. */
@RunWith(RobolectricTestRunner::class)
class GameHostPartsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun discordActivityForwardsDeepLinkToTheGame() {
        host.AndroidKeyStore.install()
        val link = "starlight://discord/authorize?code=1"
        // Only create is run, and the assertion needs the full message text with the link inside
        // it.
        Robolectric.buildActivity(DiscordUnityPlayerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create()
        assertTrue(ShadowLog.getLogsForTag("Unity").any { it.msg == "UnitySendMessage DiscordManager.OnDeeplink($link)" })
    }

    @Test fun detectHeadsetReportsAWiredHeadset() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        shadowOf(audio).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()))
        // With only the built-in speaker listed, the result must be false.
        assertFalse(DetectHeadset(app)._Detect())
        // The device list is swapped before a new detector is built, so the second check sees only
        // the wired headset.
        shadowOf(audio).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()))
        assertTrue(DetectHeadset(app)._Detect())
    }
}
