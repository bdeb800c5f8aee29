/*
 * Supplies InnerApiService with no inputs. The factory has no state, so create always returns one
 * shared instance held in a nested holder class that is initialised lazily. get() and the static
 * provideInnerApiService both call AppModule.INSTANCE.provideInnerApiService and reject a null
 * result.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.inner.InnerApiService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideInnerApiServiceFactory implements Factory<InnerApiService> {
    @Override
    public InnerApiService get() {
        return provideInnerApiService();
    }

    public static AppModule_ProvideInnerApiServiceFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static InnerApiService provideInnerApiService() {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideInnerApiService());
    }

    // The JVM initialises this class once, on first access to INSTANCE, so concurrent callers of
    // create get the same object without explicit locking.
    private static final class InstanceHolder {
        static final AppModule_ProvideInnerApiServiceFactory INSTANCE = new AppModule_ProvideInnerApiServiceFactory();
    }
}
