/*
 * Builds the InnerInteropService binding from an InnerApiService: get() pulls the service from the
 * stored provider and passes it to AppModule.INSTANCE.provideInnerInteropService. The interop
 * service therefore needs the inner API service to be resolvable first, and both the factory path
 * and the static path require a non-null result.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.inner.InnerApiService;
import dev.privinia.starlight.api.inner.InnerInteropService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideInnerInteropServiceFactory implements Factory<InnerInteropService> {
    // Consulted on every get(), so the inner service is obtained when requested rather than at
    // construction.
    private final Provider<InnerApiService> innerApiServiceProvider;

    private AppModule_ProvideInnerInteropServiceFactory(
            Provider<InnerApiService> innerApiServiceProvider) {
        this.innerApiServiceProvider = innerApiServiceProvider;
    }

    @Override
    public InnerInteropService get() {
        // The provider runs first and the module method second, so an exception from the provider
        // prevents the module call.
        return provideInnerInteropService(innerApiServiceProvider.get());
    }

    public static AppModule_ProvideInnerInteropServiceFactory create(
            Provider<InnerApiService> innerApiServiceProvider) {
        return new AppModule_ProvideInnerInteropServiceFactory(innerApiServiceProvider);
    }

    public static InnerInteropService provideInnerInteropService(
            InnerApiService innerApiService) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideInnerInteropService(innerApiService));
    }
}
