package dev.privinia.starlight.api.inner

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every endpoint carries an absolute URL, so the Retrofit base URL is never used by these calls.
 * Suspend calls return the decoded body and throw on a non-2xx status, so callers must catch
 * failures. The itch.io token goes in the URL path and the Innersloth access token in the query
 * string, so both appear in the request URL.
 */
interface InnerApiService {
    /**
     * Account endpoints:
     * - itch.io /api/1/{token}/me  →  ItchResponse
     * - EOS POST /auth/v1/oauth/token with an external auth token  →  access_token, product_user_id
     * - Innersloth GET query-primary-before-merge?access_token=…  →  QueryAccountResponse
     */

    // ── itch.io ─────────────────────────────────────────────────────────────────
    @GET("https://itch.io/api/1/{token}/me")
    suspend fun getItchUser(@Path("token") token: String): ItchResponse

    // ── Epic Online Services ────────────────────────────────────────────────────
    // The absolute URL overrides the Retrofit base URL so the full EOS endpoint is used.
    // grant_type and the rest are URL-encoded into the request body automatically.
    @FormUrlEncoded
    @POST("https://api.epicgames.dev/auth/v1/oauth/token")
    suspend fun exchangeEpicExternalAuth(
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String,
        @Header("User-Agent") userAgent: String,
        @Header("X-EOS-Version") eosVersion: String,
        @Field("grant_type") grantType: String,
        @Field("external_auth_type") externalAuthType: String,
        @Field("deployment_id") deploymentId: String,
        @Field("external_auth_token") externalAuthToken: String,
        @Field("display_name") displayName: String,
        @Field("nonce") nonce: String
    ): EosAuthResponse

    // ── Innersloth ──────────────────────────────────────────────────────────────
    @GET("https://backend.innersloth.com/api/user/query-primary-before-merge")
    suspend fun queryAccounts(@Query("access_token") accessToken: String): QueryAccountResponse
}
