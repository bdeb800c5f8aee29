/*
 * Supplies the key-set flag for ImportProfilesViewModel. get() and provide() forward to
 * KeyModule.provide(), which returns true, so the entry's key carries the meaning.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ImportProfilesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ImportProfilesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImportProfilesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the one shared factory is created on the first create() call, and JVM class
   * initialisation runs it only once across threads.
   */
  private static final class InstanceHolder {
    static final ImportProfilesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportProfilesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
