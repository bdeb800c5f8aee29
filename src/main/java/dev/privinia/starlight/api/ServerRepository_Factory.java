/*
 * Produces ServerRepository instances for Dagger by combining an ApiService with an OkHttpClient,
 * both pulled from providers at each get() call. The factory keeps only the two providers.
 * newInstance() does the actual construction and can be called directly when both objects are
 * already resolved. No scope is declared, so this factory returns a new repository on every call.
 */
package dev.privinia.starlight.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServerRepository_Factory implements Factory<ServerRepository> {
  private final Provider<ApiService> apiServiceProvider;

  // The OkHttpClient binding is unqualified, so the repository receives whichever single client
  // the component binds for that type.
  private final Provider<OkHttpClient> okHttpClientProvider;

  private ServerRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ServerRepository get() {
    return newInstance(apiServiceProvider.get(), okHttpClientProvider.get());
  }

  public static ServerRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ServerRepository_Factory(apiServiceProvider, okHttpClientProvider);
  }

  public static ServerRepository newInstance(ApiService apiService, OkHttpClient okHttpClient) {
    return new ServerRepository(apiService, okHttpClient);
  }
}
