/*
 * Builds the OkHttpClient binding: get() fetches a TimeHeaderInterceptor from its provider and
 * hands it to AppModule.INSTANCE.provideOkHttpClient. Its output type is the single input the
 * ApiService factory takes, so a client built here can feed that factory and, through it, the
 * dependency resolver.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.TimeHeaderInterceptor;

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
public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    // Resolved lazily inside get(), so creating the factory does not build an interceptor.
    private final Provider<TimeHeaderInterceptor> timeHeaderInterceptorProvider;

    private AppModule_ProvideOkHttpClientFactory(
            Provider<TimeHeaderInterceptor> timeHeaderInterceptorProvider) {
        this.timeHeaderInterceptorProvider = timeHeaderInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // Because nothing is cached here, every call runs the module method again with a newly
        // fetched interceptor.
        return provideOkHttpClient(timeHeaderInterceptorProvider.get());
    }

    public static AppModule_ProvideOkHttpClientFactory create(
            Provider<TimeHeaderInterceptor> timeHeaderInterceptorProvider) {
        return new AppModule_ProvideOkHttpClientFactory(timeHeaderInterceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(TimeHeaderInterceptor timeHeaderInterceptor) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient(timeHeaderInterceptor));
    }
}
