/*
 * Creates ImportProfilesViewModel from a single IModProfileManager provider. create() wraps the
 * provider, and each get() resolves it once and passes the result to newInstance.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.modprofiles.IModProfileManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImportProfilesViewModel_Factory implements Factory<ImportProfilesViewModel> {
  private final Provider<IModProfileManager> profileManagerProvider;

  private ImportProfilesViewModel_Factory(Provider<IModProfileManager> profileManagerProvider) {
    this.profileManagerProvider = profileManagerProvider;
  }

  /**
   * Returns a new view model on every call; whether the profile manager is shared between them
   * depends on the provider's scope.
   */
  @Override
  public ImportProfilesViewModel get() {
    return newInstance(profileManagerProvider.get());
  }

  public static ImportProfilesViewModel_Factory create(
      Provider<IModProfileManager> profileManagerProvider) {
    return new ImportProfilesViewModel_Factory(profileManagerProvider);
  }

  /**
   * Hands the given manager straight to the constructor, without a null check.
   */
  public static ImportProfilesViewModel newInstance(IModProfileManager profileManager) {
    return new ImportProfilesViewModel(profileManager);
  }
}
