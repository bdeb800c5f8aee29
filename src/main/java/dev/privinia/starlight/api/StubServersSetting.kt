package dev.privinia.starlight.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * When the starlight.stubServers system property holds a base URL (the stand-in servers of
 * stubs/stubservers, started by the README's start command), every request of this client goes
 * there instead, keeping its path and query and naming the host it was meant for in
 * X-Forwarded-Host. Unset, as on a device, requests go where they are addressed.
 */
fun OkHttpClient.Builder.sendToStubServers(): OkHttpClient.Builder = apply {
    val stub = System.getProperty("starlight.stubServers")?.toHttpUrlOrNull() ?: return@apply
    addInterceptor { chain ->
        val request = chain.request()
        val url = request.url.newBuilder().scheme(stub.scheme).host(stub.host).port(stub.port).build()
        chain.proceed(request.newBuilder().url(url).header("X-Forwarded-Host", request.url.host).build())
    }
}
