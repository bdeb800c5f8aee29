/*
 * Builds TimeHeaderInterceptor objects for Dagger by fetching a TimeManager from its provider on
 * each get() call and passing it into the constructor. The static create() handles provider
 * wiring, and newInstance() handles construction, so each can be used on its own.
 */
package dev.privinia.starlight.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TimeHeaderInterceptor_Factory implements Factory<TimeHeaderInterceptor> {
  private final Provider<TimeManager> timeManagerProvider;

  private TimeHeaderInterceptor_Factory(Provider<TimeManager> timeManagerProvider) {
    this.timeManagerProvider = timeManagerProvider;
  }

  @Override
  public TimeHeaderInterceptor get() {
    // A new interceptor is made on each call, and whether those interceptors share one TimeManager
    // depends on that provider's scope.
    return newInstance(timeManagerProvider.get());
  }

  public static TimeHeaderInterceptor_Factory create(
      Provider<TimeManager> timeManagerProvider) {
    return new TimeHeaderInterceptor_Factory(timeManagerProvider);
  }

  public static TimeHeaderInterceptor newInstance(TimeManager timeManager) {
    return new TimeHeaderInterceptor(timeManager);
  }
}
