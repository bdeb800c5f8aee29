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

  private DownloadWorkManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadWorkManager get() {
    return newInstance(contextProvider.get());
  }

  public static DownloadWorkManager_Factory create(Provider<Context> contextProvider) {
    return new DownloadWorkManager_Factory(contextProvider);
  }

  public static DownloadWorkManager newInstance(Context context) {
    return new DownloadWorkManager(context);
  }
}
