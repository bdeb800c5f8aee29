/*
 * Assembles a NewsNotificationWorker from two kinds of input: a Context and WorkerParameters
 * passed in on each call, and an ApiService and a SettingsRepository pulled from stored providers.
 * It does not implement Factory, because get() needs the per-call arguments. The assisted-factory
 * implementation reaches it through get(context, params). Each call asks both providers again and
 * builds a new worker.
 */
package dev.privinia.starlight.api.news;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.ApiService;
import dev.privinia.starlight.data.settings.SettingsRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NewsNotificationWorker_Factory {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private NewsNotificationWorker_Factory(Provider<ApiService> apiServiceProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public NewsNotificationWorker get(Context context, WorkerParameters params) {
    // The providers are read in argument order, ApiService first. If either one throws, the
    // exception propagates and no worker is built.
    return newInstance(context, params, apiServiceProvider.get(), settingsRepositoryProvider.get());
  }

  public static NewsNotificationWorker_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new NewsNotificationWorker_Factory(apiServiceProvider, settingsRepositoryProvider);
  }

  public static NewsNotificationWorker newInstance(Context context, WorkerParameters params,
      ApiService apiService, SettingsRepository settingsRepository) {
    return new NewsNotificationWorker(context, params, apiService, settingsRepository);
  }
}
