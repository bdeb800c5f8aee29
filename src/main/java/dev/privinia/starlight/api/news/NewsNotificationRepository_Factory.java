/*
 * Supplies NewsNotificationRepository instances by taking a WorkManager from the stored provider
 * and handing it to newInstance. The scope metadata marks the binding as Singleton, but this
 * factory still builds a new repository on each get(). A single shared repository therefore exists
 * only if the component caches the factory's result.
 */
package dev.privinia.starlight.api.news;

import androidx.work.WorkManager;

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
public final class NewsNotificationRepository_Factory implements Factory<NewsNotificationRepository> {
  private final Provider<WorkManager> workManagerProvider;

  private NewsNotificationRepository_Factory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public NewsNotificationRepository get() {
    // The WorkManager is fetched at call time and is not held between calls.
    return newInstance(workManagerProvider.get());
  }

  public static NewsNotificationRepository_Factory create(
      Provider<WorkManager> workManagerProvider) {
    return new NewsNotificationRepository_Factory(workManagerProvider);
  }

  public static NewsNotificationRepository newInstance(WorkManager workManager) {
    return new NewsNotificationRepository(workManager);
  }
}
