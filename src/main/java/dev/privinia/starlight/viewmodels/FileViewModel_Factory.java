/*
 * Builds a FileViewModel for Dagger. On each get() it pulls a FileManager from the stored provider
 * and passes it to newInstance, which calls the constructor. No scope is declared, so each get()
 * gives a new view model.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.files.FileManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FileViewModel_Factory implements Factory<FileViewModel> {
  private final Provider<FileManager> fileManagerProvider;

  private FileViewModel_Factory(Provider<FileManager> fileManagerProvider) {
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public FileViewModel get() {
    // When FileManager_Factory backs this provider, it is unscoped too, so every view model also
    // gets its own new FileManager.
    return newInstance(fileManagerProvider.get());
  }

  public static FileViewModel_Factory create(Provider<FileManager> fileManagerProvider) {
    return new FileViewModel_Factory(fileManagerProvider);
  }

  public static FileViewModel newInstance(FileManager fileManager) {
    return new FileViewModel(fileManager);
  }
}
