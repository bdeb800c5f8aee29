/*
 * Creates TimeManager instances for Dagger from an Android Context, taken from the stored provider
 * on each get() call. create() stores the provider, and newInstance() runs the constructor with a
 * resolved Context.
 */
package dev.privinia.starlight.api;

import android.content.Context;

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
public final class TimeManager_Factory implements Factory<TimeManager> {
  // No qualifier is recorded, so this receives whatever plain Context binding the component
  // offers.
  private final Provider<Context> contextProvider;

  private TimeManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeManager get() {
    return newInstance(contextProvider.get());
  }

  public static TimeManager_Factory create(Provider<Context> contextProvider) {
    return new TimeManager_Factory(contextProvider);
  }

  public static TimeManager newInstance(Context context) {
    return new TimeManager(context);
  }
}
