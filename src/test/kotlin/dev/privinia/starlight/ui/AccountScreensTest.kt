package dev.privinia.starlight.ui

import android.app.Application
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.ui.settings.AccountPage
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J4: log in with an itch.io token on the account page (a blank token is refused), then log out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until StarlightApplication is in the build
class AccountScreensTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val chain = rules.second
    private val parts = AppParts(mapOf("/api/1/key-1234/me" to """{"user":{"id":7,"username":"Ann"}}"""))

    @Before fun keystore() {
        host.AndroidKeyStore.install()
        AuthStore.init(parts.context) // as the app does when it starts
    }
    @After fun close() = parts.close()

    @Test fun tokenLoginAndLogout() {
        compose.setContent { AccountPage(parts.accountViewModel()) }
        compose.onNodeWithText("Log in with a token").performClick()
        compose.onAllNodes(hasText("Log in with a token"))[1].assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("key-1234")
        compose.onAllNodes(hasText("Log in with a token"))[1].performClick()
        compose.waitForText("Ann")
        compose.onNodeWithText("Log out").performClick()
        compose.onNodeWithText("Yes, log out").performClick()
        compose.waitForText("Log in")
    }
}
