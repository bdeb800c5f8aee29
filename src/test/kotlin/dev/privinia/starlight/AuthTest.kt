/*
 * Tests the interop service's sign-in against servers started once for the whole class. Each test
 * reinstalls the keystore and initialises AuthStore before any token is saved. The key login is
 * checked to stay out of the auth DataStore in plain form, to survive logout, login and restore,
 * and to yield an EOS connect token. Google tokens are tried in deep-link and bare form, with
 * expired and fresh expiry. The jwt helper varies only exp and name.
 */
package dev.privinia.starlight

import android.util.Base64
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.data.auth.authDataStore
import dev.privinia.starlight.viewmodels.AccountViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubservers.StubServers

/** J12: sign-in, its encrypted store, and the tokens the game launch gets. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    companion object {
        private lateinit var servers: StubServers
        @BeforeClass @JvmStatic fun start() { servers = startStubServers() }
        @AfterClass @JvmStatic fun stop() = servers.stop()
    }

    /**
     * A getter, so each use asks the component's provider again.
     */
    private val auth get() = singleton<InnerInteropService>("provideInnerInteropServiceProvider")

    @Before fun setUp() {
        host.AndroidKeyStore.install()
        AuthStore.init(app)
    }

    /** A JWT whose payload expires [secondsFromNow] from now. */
    private fun jwt(secondsFromNow: Long): String {
        val payload = """{"exp":${System.currentTimeMillis() / 1000 + secondsFromNow},"name":"Gamer"}"""
        // Uses URL-safe, unpadded, unwrapped Base64, as JWT segments use; the header and signature
        // are fixed.
        return "e30." + Base64.encodeToString(payload.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
    }

    @Test fun itchLoginIsKeptEncryptedAndExchangedForTheGame() = runBlocking {
        val user = auth.login(app, "itch-key-1234").getOrThrow()
        // Passes only if no stored value's string form contains the raw key.
        assertFalse(app.authDataStore.data.first().asMap().values.any { "itch-key-1234" in it.toString() })
        auth.logout(app)
        assertNull(auth.currentUser.value)

        auth.login(app, "itch-key-1234")
        // After a fresh login, restoreUser must bring back the same user as the first login.
        auth.restoreUser(app)
        assertEquals(user, auth.currentUser.value)
        val eos = auth.resolveLaunchEosToken(app).getOrThrow()
        assertEquals(EosCredentialType.EPIC_ID_TOKEN, eos.connectCredentialType)
        // The connect token expected is the product user id with a fixed prefix.
        assertEquals("itchio.${eos.productUserId}", eos.connectToken)
        assertEquals(AccountViewModel.LinkStatus.LINKED, auth.verifyEosLink(app))
    }

    /** Expired tokens: a Google Play login is refused; stored, a Google one shows expired, an itch.io one is wiped. */
    @Test fun expiredTokens() = runBlocking {
        // jwt(-60) puts exp 60 seconds in the past, so the login must fail with a message
        // containing "expired".
        assertTrue(auth.loginWithGooglePlay(app, "starlight://google?token=${jwt(-60)}").exceptionOrNull()!!.message!!.contains("expired"))
        assertEquals("Gamer", auth.loginWithGooglePlay(app, jwt(3600)).getOrThrow().displayName)

        AuthStore.saveToken(app, jwt(-60), EosCredentialType.GOOGLE_ID_TOKEN)
        auth.restoreUser(app)
        assertTrue(auth.currentAuthSession.value!!.isExpired())
        // An expired stored session must not yield a launch token.
        assertTrue(auth.resolveLaunchEosToken(app).isFailure)

        AuthStore.saveToken(app, jwt(-60), EosCredentialType.ITCH_IO_KEY)
        // Saving an expired key-type token leaves no readable auth token.
        assertNull(AuthStore.getAuthToken(app))
    }
}
