/*
 * Creates a ModProfileManager for Dagger on each get(). It reads the profile directory from the
 * stored File provider and hands it to newInstance. The create method wraps a provider, and
 * newInstance lets a caller pass the File directly. No scope is declared.
 */
package dev.privinia.starlight.data.modprofiles;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ModProfileManager_Factory implements Factory<ModProfileManager> {
  // The directory provider is queried on every get() and its result is never cached here.
  private final Provider<File> profileDirProvider;

  private ModProfileManager_Factory(Provider<File> profileDirProvider) {
    this.profileDirProvider = profileDirProvider;
  }

  @Override
  public ModProfileManager get() {
    return newInstance(profileDirProvider.get());
  }

  public static ModProfileManager_Factory create(Provider<File> profileDirProvider) {
    return new ModProfileManager_Factory(profileDirProvider);
  }

  public static ModProfileManager newInstance(File profileDir) {
    return new ModProfileManager(profileDir);
  }
}
