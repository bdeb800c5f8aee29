/*
 * Produces the profiles directory File from a parent folder: get() resolves the parent through the
 * stored provider and calls AppModule.INSTANCE.provideProfilesDirectory. Its File result matches
 * the single input of the mod profile manager factory, which turns such a directory into an
 * IModProfileManager.
 */
package dev.privinia.starlight;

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
public final class AppModule_ProvideProfilesDirectoryFactory implements Factory<File> {
    private final Provider<File> parentFolderProvider;

    private AppModule_ProvideProfilesDirectoryFactory(Provider<File> parentFolderProvider) {
        this.parentFolderProvider = parentFolderProvider;
    }

    @Override
    public File get() {
        return provideProfilesDirectory(parentFolderProvider.get());
    }

    public static AppModule_ProvideProfilesDirectoryFactory create(
            Provider<File> parentFolderProvider) {
        return new AppModule_ProvideProfilesDirectoryFactory(parentFolderProvider);
    }

    public static File provideProfilesDirectory(File parentFolder) {
        // Rejects a null directory from the module with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideProfilesDirectory(parentFolder));
    }
}
