/*
 * Builds the ApiService binding: get() pulls an OkHttpClient from the stored provider and passes
 * it to AppModule.INSTANCE.provideApiService, whose result must be non-null. Callers either build
 * a factory with create and call get() as often as needed, or call the static provideApiService
 * directly with a client they already hold.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.ApiService;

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
public final class AppModule_ProvideApiServiceFactory implements Factory<ApiService> {
    private final Provider<OkHttpClient> okHttpClientProvider;

    private AppModule_ProvideApiServiceFactory(Provider<OkHttpClient> okHttpClientProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public ApiService get() {
        // Nothing is cached here, so each call fetches a client and runs the module method again.
        return provideApiService(okHttpClientProvider.get());
    }

    public static AppModule_ProvideApiServiceFactory create(Provider<OkHttpClient> okHttpClientProvider) {
        return new AppModule_ProvideApiServiceFactory(okHttpClientProvider);
    }

    public static ApiService provideApiService(OkHttpClient okHttpClient) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(okHttpClient));
    }
}
