/*
 * Builds an ExploreViewModel for Dagger from three stored providers: a ModRepository, an
 * InstallManager and a DownloadRepository. The get() method reads them in that order and passes
 * them to newInstance, which calls the constructor with the same order. The create method also
 * takes them in that order. No scope is declared, so each get() yields a new view model.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.InstallManager;
import dev.privinia.starlight.api.ModRepository;
import dev.privinia.starlight.api.downloads.DownloadRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ExploreViewModel_Factory implements Factory<ExploreViewModel> {
  private final Provider<ModRepository> repositoryProvider;

  private final Provider<InstallManager> installManagerProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private ExploreViewModel_Factory(Provider<ModRepository> repositoryProvider,
      Provider<InstallManager> installManagerProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.installManagerProvider = installManagerProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public ExploreViewModel get() {
    // The providers are asked one after another. If one throws, the later ones are not consulted
    // and no view model is built.
    return newInstance(repositoryProvider.get(), installManagerProvider.get(), downloadRepositoryProvider.get());
  }

  public static ExploreViewModel_Factory create(Provider<ModRepository> repositoryProvider,
      Provider<InstallManager> installManagerProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    return new ExploreViewModel_Factory(repositoryProvider, installManagerProvider, downloadRepositoryProvider);
  }

  public static ExploreViewModel newInstance(ModRepository repository,
      InstallManager installManager, DownloadRepository downloadRepository) {
    return new ExploreViewModel(repository, installManager, downloadRepository);
  }
}
