/*
 * Builds LogManager instances for Dagger from two File providers. On each get() it reads the data
 * folder and then the files folder, and passes them to newInstance in that order. No scope is
 * declared, so each get() gives a new LogManager.
 */
package dev.privinia.starlight.data.logs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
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
public final class LogManager_Factory implements Factory<LogManager> {
  private final Provider<File> dataFolderProvider;

  private final Provider<File> filesFolderProvider;

  private LogManager_Factory(Provider<File> dataFolderProvider,
      Provider<File> filesFolderProvider) {
    this.dataFolderProvider = dataFolderProvider;
    this.filesFolderProvider = filesFolderProvider;
  }

  @Override
  public LogManager get() {
    // Both providers have the type Provider<File>, so only their position tells them apart.
    // Swapping the arguments here or in create would still compile but would pass the folders the
    // wrong way round.
    return newInstance(dataFolderProvider.get(), filesFolderProvider.get());
  }

  public static LogManager_Factory create(Provider<File> dataFolderProvider,
      Provider<File> filesFolderProvider) {
    return new LogManager_Factory(dataFolderProvider, filesFolderProvider);
  }

  public static LogManager newInstance(File dataFolder, File filesFolder) {
    return new LogManager(dataFolder, filesFolder);
  }
}
