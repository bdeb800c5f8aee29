/*
 * Builds the AppDatabase binding from an Android Context: get() asks the stored provider for a
 * Context and forwards it to AppModule.INSTANCE.provideAppDatabase. The static provideAppDatabase
 * lets callers skip the factory when they already have a Context, and both paths share the same
 * null check.
 */
package dev.privinia.starlight;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.AppDatabase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
    private final Provider<Context> contextProvider;

    private AppModule_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AppDatabase get() {
        return provideAppDatabase(contextProvider.get());
    }

    public static AppModule_ProvideAppDatabaseFactory create(Provider<Context> contextProvider) {
        return new AppModule_ProvideAppDatabaseFactory(contextProvider);
    }

    public static AppDatabase provideAppDatabase(Context context) {
        // checkNotNullFromProvides throws a NullPointerException if the module method returns
        // null, so a null database never reaches an injected field.
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppDatabase(context));
    }
}
