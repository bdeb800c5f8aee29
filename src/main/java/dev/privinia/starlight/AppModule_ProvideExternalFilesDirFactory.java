/*
 * Supplies a File for the external files directory from a Context: get() resolves the Context and
 * calls AppModule.INSTANCE.provideExternalFilesDir. Because of checkNotNullFromProvides, a null
 * return from the module is rejected with a NullPointerException rather than injected.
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
public final class AppModule_ProvideExternalFilesDirFactory implements Factory<File> {
    private final Provider<Context> contextProvider;

    private AppModule_ProvideExternalFilesDirFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public File get() {
        // The Context is resolved on each call, and nothing is cached in this factory.
        return provideExternalFilesDir(contextProvider.get());
    }

    public static AppModule_ProvideExternalFilesDirFactory create(Provider<Context> contextProvider) {
        return new AppModule_ProvideExternalFilesDirFactory(contextProvider);
    }

    public static File provideExternalFilesDir(Context context) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideExternalFilesDir(context));
    }
}
