/*
 * Supplies the Starlight mods directory File to Dagger: get() reads the parent folder from its
 * provider and passes it to the static provideStarlightModsDirectory, which delegates to
 * AppModule.INSTANCE and rejects null.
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
public final class AppModule_ProvideStarlightModsDirectoryFactory implements Factory<File> {
  // Read once per get() call; nothing is cached here, so each get returns whatever the module
  // builds on that call.
  private final Provider<File> parentFolderProvider;

  private AppModule_ProvideStarlightModsDirectoryFactory(Provider<File> parentFolderProvider) {
    this.parentFolderProvider = parentFolderProvider;
  }

  @Override
  public File get() {
    return provideStarlightModsDirectory(parentFolderProvider.get());
  }

  public static AppModule_ProvideStarlightModsDirectoryFactory create(
      Provider<File> parentFolderProvider) {
    return new AppModule_ProvideStarlightModsDirectoryFactory(parentFolderProvider);
  }

  public static File provideStarlightModsDirectory(File parentFolder) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStarlightModsDirectory(parentFolder));
  }
}
