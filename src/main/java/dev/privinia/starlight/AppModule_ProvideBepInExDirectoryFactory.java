/*
 * Produces the BepInEx directory File by taking a parent folder from the stored provider and
 * passing it to AppModule.INSTANCE.provideBepInExDirectory. get() and the static method end in the
 * same module call and the same non-null requirement.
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
public final class AppModule_ProvideBepInExDirectoryFactory implements Factory<File> {
    // Read again on every get(), so the result follows whatever File this provider returns at that
    // moment.
    private final Provider<File> parentFolderProvider;

    private AppModule_ProvideBepInExDirectoryFactory(Provider<File> parentFolderProvider) {
        this.parentFolderProvider = parentFolderProvider;
    }

    @Override
    public File get() {
        return provideBepInExDirectory(parentFolderProvider.get());
    }

    public static AppModule_ProvideBepInExDirectoryFactory create(Provider<File> parentFolderProvider) {
        return new AppModule_ProvideBepInExDirectoryFactory(parentFolderProvider);
    }

    public static File provideBepInExDirectory(File parentFolder) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBepInExDirectory(parentFolder));
    }
}
