/*
 * Implements the assisted factory by forwarding the runtime Context and WorkerParameters to
 * NewsNotificationWorker_Factory, which adds the injected services and constructs the worker. Both
 * static methods wrap one new Impl in an InstanceFactory. The provider they return therefore hands
 * out that same factory object every time. The two methods differ only in the Provider type they
 * return.
 */
package dev.privinia.starlight.api.news;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

@DaggerGenerated
public final class NewsNotificationWorker_AssistedFactory_Impl implements NewsNotificationWorker_AssistedFactory {
  private final NewsNotificationWorker_Factory delegateFactory;

  NewsNotificationWorker_AssistedFactory_Impl(NewsNotificationWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public NewsNotificationWorker create(Context context, WorkerParameters workerParams) {
    return delegateFactory.get(context, workerParams);
  }

  public static Provider<NewsNotificationWorker_AssistedFactory> createFactoryProvider(NewsNotificationWorker_Factory delegateFactory) {
    return InstanceFactory.create(new NewsNotificationWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Gives the same result as createFactoryProvider, but typed as javax.inject.Provider instead of
   * dagger.internal.Provider.
   */
  public static javax.inject.Provider<NewsNotificationWorker_AssistedFactory> create(NewsNotificationWorker_Factory delegateFactory) {
    return InstanceFactory.create(new NewsNotificationWorker_AssistedFactory_Impl(delegateFactory));
  }
}
