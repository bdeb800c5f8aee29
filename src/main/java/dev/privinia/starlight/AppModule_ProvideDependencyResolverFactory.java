/*
 * Builds the DependencyResolver binding on top of ApiService: get() resolves an ApiService from
 * the stored provider and passes it to AppModule.INSTANCE.provideDependencyResolver. Resolving a
 * DependencyResolver therefore first triggers whatever work the ApiService provider does, and both
 * the factory path and the static path demand a non-null resolver.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.ApiService;
import dev.privinia.starlight.api.DependencyResolver;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideDependencyResolverFactory implements Factory<DependencyResolver> {
    private final Provider<ApiService> apiServiceProvider;

    private AppModule_ProvideDependencyResolverFactory(Provider<ApiService> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public DependencyResolver get() {
        // Any exception thrown by the ApiService provider surfaces here before the module method
        // runs.
        return provideDependencyResolver(apiServiceProvider.get());
    }

    public static AppModule_ProvideDependencyResolverFactory create(
            Provider<ApiService> apiServiceProvider) {
        return new AppModule_ProvideDependencyResolverFactory(apiServiceProvider);
    }

    public static DependencyResolver provideDependencyResolver(ApiService apiService) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDependencyResolver(apiService));
    }
}
