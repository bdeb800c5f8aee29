/*
 * Yields the data directory File for a Context: get() fetches the Context through its provider and
 * forwards it to AppModule.INSTANCE.provideDataDirectory. The static method works without a
 * factory instance and applies the same check that the module never returns null.
 */
package dev.privinia.starlight;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideDataDirectoryFactory implements Factory<File> {
    private final Provider<Context> contextProvider;

    private AppModule_ProvideDataDirectoryFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public File get() {
        // The Context is resolved at call time, not when create runs, so building the factory does
        // not touch the Context.
        return provideDataDirectory(contextProvider.get());
    }

    public static AppModule_ProvideDataDirectoryFactory create(Provider<Context> contextProvider) {
        return new AppModule_ProvideDataDirectoryFactory(contextProvider);
    }

    public static File provideDataDirectory(Context context) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDataDirectory(context));
    }
}
