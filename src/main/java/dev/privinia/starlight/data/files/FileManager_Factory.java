/*
 * Supplies FileManager instances to Dagger. It reads a File from the stored provider and passes it
 * to the FileManager constructor through newInstance. The create method binds the provider once,
 * and get() can then be called any number of times.
 */
package dev.privinia.starlight.data.files;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

/**
 * Every get() builds a new FileManager: no scope is declared.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FileManager_Factory implements Factory<FileManager> {
  // A File is fetched afresh on every get(), so each new FileManager gets whatever File the
  // provider yields at that moment.
  private final Provider<File> modsDirProvider;

  private FileManager_Factory(Provider<File> modsDirProvider) {
    this.modsDirProvider = modsDirProvider;
  }

  @Override
  public FileManager get() {
    return newInstance(modsDirProvider.get());
  }

  public static FileManager_Factory create(Provider<File> modsDirProvider) {
    return new FileManager_Factory(modsDirProvider);
  }

  public static FileManager newInstance(File modsDir) {
    return new FileManager(modsDir);
  }
}
