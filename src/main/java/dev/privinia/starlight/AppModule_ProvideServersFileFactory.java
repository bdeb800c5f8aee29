/*
 * Supplies the servers File to Dagger: get() pulls the parent folder from its provider and passes
 * it to the static provideServersFile, which delegates to AppModule.INSTANCE and rejects a null
 * result.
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
public final class AppModule_ProvideServersFileFactory implements Factory<File> {
  // Queried on every get(); the factory caches nothing, so each call asks the module again.
  private final Provider<File> parentFolderProvider;

  private AppModule_ProvideServersFileFactory(Provider<File> parentFolderProvider) {
    this.parentFolderProvider = parentFolderProvider;
  }

  @Override
  public File get() {
    return provideServersFile(parentFolderProvider.get());
  }

  public static AppModule_ProvideServersFileFactory create(Provider<File> parentFolderProvider) {
    return new AppModule_ProvideServersFileFactory(parentFolderProvider);
  }

  public static File provideServersFile(File parentFolder) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a null
    // path does not reach the object being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideServersFile(parentFolder));
  }
}
