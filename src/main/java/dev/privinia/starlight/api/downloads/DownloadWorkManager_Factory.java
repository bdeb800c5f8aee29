/*
 * Builds DownloadWorkManager for Dagger from an Android Context and a DownloadRepository, both
 * taken from providers on each get() call. The class carries the Singleton scope marker, so the
 * component is expected to keep a single DownloadWorkManager. That holds even though newInstance()
 * constructs a new one every time it runs. create() only stores the two providers for later use.
 */
package dev.privinia.starlight.api.downloads;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DownloadWorkManager_Factory implements Factory<DownloadWorkManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private DownloadWorkManager_Factory(Provider<Context> contextProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public DownloadWorkManager get() {
    // The Context is resolved before the repository, following the constructor's argument order.
    return newInstance(contextProvider.get(), downloadRepositoryProvider.get());
  }

  public static DownloadWorkManager_Factory create(Provider<Context> contextProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    return new DownloadWorkManager_Factory(contextProvider, downloadRepositoryProvider);
  }

  public static DownloadWorkManager newInstance(Context context, DownloadRepository downloadRepository) {
    return new DownloadWorkManager(context, downloadRepository);
  }
}
