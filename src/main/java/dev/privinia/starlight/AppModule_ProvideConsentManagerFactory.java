/*
 * Supplies ConsentManager instances: get() obtains a Context from the stored provider and passes
 * it to AppModule.INSTANCE.provideConsentManager, rejecting a null result. ConsentManager is in
 * this same package, so it needs no import.
 */
package dev.privinia.starlight;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideConsentManagerFactory implements Factory<ConsentManager> {
    private final Provider<Context> contextProvider;

    private AppModule_ProvideConsentManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ConsentManager get() {
        // No instance is kept, so each call yields whatever the module method returns for the
        // current Context.
        return provideConsentManager(contextProvider.get());
    }

    public static AppModule_ProvideConsentManagerFactory create(Provider<Context> contextProvider) {
        return new AppModule_ProvideConsentManagerFactory(contextProvider);
    }

    public static ConsentManager provideConsentManager(Context context) {
        // A null from the module method becomes a NullPointerException here instead of being
        // injected.
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConsentManager(context));
    }
}
