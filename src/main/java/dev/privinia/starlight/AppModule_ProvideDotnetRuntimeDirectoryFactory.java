/*
 * Produces the dotnet runtime directory File: get() takes a parent folder from the stored provider
 * and passes it to AppModule.INSTANCE.provideDotnetRuntimeDirectory. It has the same shape as the
 * other directory factories in this package and differs only in the module method it calls, so one
 * parent-folder provider can feed several of them.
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
public final class AppModule_ProvideDotnetRuntimeDirectoryFactory implements Factory<File> {
    private final Provider<File> parentFolderProvider;

    private AppModule_ProvideDotnetRuntimeDirectoryFactory(Provider<File> parentFolderProvider) {
        this.parentFolderProvider = parentFolderProvider;
    }

    @Override
    public File get() {
        return provideDotnetRuntimeDirectory(parentFolderProvider.get());
    }

    public static AppModule_ProvideDotnetRuntimeDirectoryFactory create(
            Provider<File> parentFolderProvider) {
        return new AppModule_ProvideDotnetRuntimeDirectoryFactory(parentFolderProvider);
    }

    public static File provideDotnetRuntimeDirectory(File parentFolder) {
        // A null directory from the module throws a NullPointerException rather than reaching the
        // consumer.
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDotnetRuntimeDirectory(parentFolder));
    }
}
