package dev.privinia.starlight.ui

import android.app.Application
import android.content.pm.PackageInfo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.viewmodels.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J5 and the start of J8: the profiles on Home (create, select, multi-select, export, delete) and the launch button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until StarlightApplication is in the build
class HomeScreensTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val chain = rules.second
    private val parts = AppParts(emptyMap())
    private val home by lazy { parts.homeViewModel() }
    private val account by lazy { parts.accountViewModel() }
    private val profiles by lazy { parts.modProfileViewModel() }
    private var opened: String? = null

    @Before fun start() {
        host.AndroidKeyStore.install()
        AuthStore.init(parts.context)
        compose.setContent {
            Scaffold(
                topBar = { HomeTopBar(home, profiles, {}, {}, {}) },
                floatingActionButton = { HomeFab(home, account, profiles, PackageInfo().apply { longVersionCode = 6842 }) },
            ) { padding -> Box(Modifier.padding(padding)) { HomeTab(home, account, profiles, { opened = it }, {}, {}) } }
        }
    }

    @After fun close() = parts.close()

    @Test fun createSelectAndDeleteProfiles() {
        compose.onNodeWithText("Create a profile").performClick()
        val created = parts.profiles.profiles.value.single()
        assertEquals(created.id, opened)
        val card = compose.onNode(hasText("New profile") and hasText("Unknown author"))
        compose.waitForText("Unknown author")
        card.performClick()
        compose.waitFor { runBlocking { parts.settings.get(AppPreference.SelectedProfile) } == created.id }

        card.performTouchInput { longClick() }
        compose.waitForText("1 selected")
        card.performClick()
        compose.waitForText("0 selected")
        compose.onNodeWithContentDescription("Export profiles").performClick()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "Failed to export profiles: No profiles selected" }

        card.performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitFor { parts.profiles.profiles.value.isEmpty() }
    }

    @Test fun launchWarnsWithoutLoginThenWithoutProfile() {
        compose.onNodeWithContentDescription("Launch").performClick()
        compose.waitFor { home.launchWarning.value == HomeViewModel.LaunchWarning.NotLoggedIn }
        home.dismissLaunchWarning()
        runBlocking { AuthStore.saveToken(parts.context, "key-1234", EosCredentialType.ITCH_IO_KEY) }
        compose.onNodeWithContentDescription("Launch").performClick()
        compose.waitFor { home.launchWarning.value == HomeViewModel.LaunchWarning.NoProfile }
    }
}
