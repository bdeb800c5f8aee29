package dev.privinia.starlight.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.core.app.ApplicationProvider
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.sendToStubServers
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import retrofit2.Retrofit
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The compose rule and, around it, the rule that makes the host ComponentActivity known to the
 * package manager (the app's manifest does not declare it).
 */
fun composeRules(): Pair<AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>, TestRule> {
    val compose = createAndroidComposeRule<ComponentActivity>()
    val register = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }
    return compose to RuleChain.outerRule(register).around(compose)
}

/**
 * A local server answering [answers] by request path (404 otherwise), and the app's client and API
 * pointed at it the way the starlight.stubServers setting points them at the stand-in servers.
 */
class TestServers(answers: Map<String, String>) : AutoCloseable {
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                answers[request.requestUrl!!.encodedPath]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        start()
    }
    val client: OkHttpClient
    val api: ApiService

    init {
        System.setProperty("starlight.stubServers", server.url("/").toString())
        client = OkHttpClient.Builder().sendToStubServers().build()
        api = Retrofit.Builder().baseUrl("https://api.launcher.example").client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build().create(ApiService::class.java)
    }

    override fun close() {
        System.clearProperty("starlight.stubServers")
        server.shutdown()
    }
}
