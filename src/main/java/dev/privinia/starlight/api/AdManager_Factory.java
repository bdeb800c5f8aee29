/*
 * Supplies AdManager instances through Dagger's Factory interface. The factory is one shared
 * instance that InstanceHolder creates lazily. Each get() call constructs a new AdManager, and
 * this factory caches nothing itself.
 */
package dev.privinia.starlight.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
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
public final class AdManager_Factory implements Factory<AdManager> {
  @Override
  public AdManager get() {
    return newInstance();
  }

  public static AdManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdManager newInstance() {
    return new AdManager();
  }

  // The holder class is initialized only when create() first reads INSTANCE, and JVM class
  // initialization runs that setup once.
  private static final class InstanceHolder {
    static final AdManager_Factory INSTANCE = new AdManager_Factory();
  }
}
