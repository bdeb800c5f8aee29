/*
 * Sets StarlightApplication's workerFactory and newsNotificationRepository fields from two Dagger
 * Providers. create stores the providers, and injectMembers calls get() on each and assigns the
 * results through static methods that can also be called separately.
 */
package dev.privinia.starlight;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dev.privinia.starlight.api.news.NewsNotificationRepository;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class StarlightApplication_MembersInjector implements MembersInjector<StarlightApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<NewsNotificationRepository> newsNotificationRepositoryProvider;

  private StarlightApplication_MembersInjector(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<NewsNotificationRepository> newsNotificationRepositoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.newsNotificationRepositoryProvider = newsNotificationRepositoryProvider;
  }

  @Override
  public void injectMembers(StarlightApplication instance) {
    // Worker factory is injected first; if its provider throws, newsNotificationRepository is
    // never assigned.
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectNewsNotificationRepository(instance, newsNotificationRepositoryProvider.get());
  }

  public static MembersInjector<StarlightApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<NewsNotificationRepository> newsNotificationRepositoryProvider) {
    return new StarlightApplication_MembersInjector(workerFactoryProvider, newsNotificationRepositoryProvider);
  }

  // InjectedFieldSignature names the field written here; the direct assignment needs that field to
  // be non-private and visible in this package.
  @InjectedFieldSignature("dev.privinia.starlight.StarlightApplication.workerFactory")
  public static void injectWorkerFactory(StarlightApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  @InjectedFieldSignature("dev.privinia.starlight.StarlightApplication.newsNotificationRepository")
  public static void injectNewsNotificationRepository(StarlightApplication instance,
      NewsNotificationRepository newsNotificationRepository) {
    instance.newsNotificationRepository = newsNotificationRepository;
  }
}
